package com.youzan.mobile.zui.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/** Number texts: plain, or with thousands separators. */
public final class DigitUtils {
    private DigitUtils() {
    }

    /** 12.50 gives "12.5", 3.0 gives "3". */
    public static String formatNumber(double number) {
        return new BigDecimal(String.valueOf(number)).stripTrailingZeros().toPlainString();
    }

    /** 1234567 gives "1,234,567". */
    public static String getIntegerComma(int number) {
        return new DecimalFormat("#,##0").format(number);
    }

    /** 1234.5 gives "1,234.50". */
    public static String getFloatComma(float number) {
        return new DecimalFormat("#,##0.00").format(number);
    }

    public static String formatInt(int number) {
        return getIntegerComma(number);
    }

    public static String formatFloat(float number) {
        return getFloatComma(number);
    }
}
