package com.youzan.mobile.zui.utils;

public final class NumberUtils {
    private NumberUtils() {
    }

    /** Only digits (an integer without sign). */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** A decimal number, such as -12 or 3.50. */
    public static boolean isNumber(String text) {
        return text != null && text.matches("-?\\d+(\\.\\d+)?");
    }
}
