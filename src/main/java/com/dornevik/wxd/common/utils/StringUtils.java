package com.dornevik.wxd.common.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;

/**
 * 字符串工具类。
 */
public class StringUtils {

    private static final int CUT_LENGTH = 20;

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalsAny(String str, String... candidates) {
        if (candidates == null) {
            return false;
        }
        for (String c : candidates) {
            if (str == null ? c == null : str.equals(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 把 text 中出现的每个 key 标成 color 色；text 为空时返回 null。
     */
    public static SpannableStringBuilder highlightText(String text, String key, int color) {
        if (isEmpty(text)) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (isEmpty(key)) {
            return builder;
        }
        int from = 0;
        int index;
        while ((index = text.indexOf(key, from)) >= 0) {
            builder.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + key.length();
        }
        return builder;
    }

    public static SpannableStringBuilder highlight(String text, String key, int color) {
        return highlightText(text, key, color);
    }

    public static String toJsonString(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        return new Gson().toJson(obj);
    }

    /**
     * 超过 20 个字符的部分截去并以 "..." 结尾。
     */
    public static String cutString(String str) {
        if (str == null || str.length() <= CUT_LENGTH) {
            return str;
        }
        return str.substring(0, CUT_LENGTH) + "...";
    }

    public static long parseLong(String str) {
        if (isBlank(str)) {
            return 0L;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static int toInt(String str) {
        return (int) parseLong(str);
    }

    public static long toLong(String str) {
        return parseLong(str);
    }

    public static float parseFloat(String str) {
        if (isBlank(str)) {
            return 0f;
        }
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static float toFloat(String str) {
        return parseFloat(str);
    }
}
