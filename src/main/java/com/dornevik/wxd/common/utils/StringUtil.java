package com.dornevik.wxd.common.utils;

/**
 * String checks.
 */
public class StringUtil {

    public static boolean isNumeric(String str) {
        return NumberUtils.isNumeric(str);
    }
}
