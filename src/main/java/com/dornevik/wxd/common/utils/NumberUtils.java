package com.dornevik.wxd.common.utils;

import java.util.Locale;

/**
 * 数字判断与金额格式化。
 */
public class NumberUtils {

    /**
     * 是否为整数串（可带负号），且在 long 范围内。
     */
    public static boolean isNumeric(String str) {
        if (str == null || !str.matches("-?\\d+")) {
            return false;
        }
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isNumber(String str) {
        return isNumeric(str);
    }

    /**
     * 保留两位小数的金额文字。
     */
    public static String formatPrice(double price) {
        return String.format(Locale.US, "%.2f", price);
    }

    public static String format(double value) {
        return formatPrice(value);
    }
}
