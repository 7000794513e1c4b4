package com.dornevik.wxd.common.utils;

import android.content.SharedPreferences;

/**
 * 默认 SharedPreferences 的读写；值的类型由默认值（读）或值本身（写）决定，其他类型按字符串存。
 */
public class PreferenceUtils {

    private static SharedPreferences prefs() {
        return KeyboardUtils.getDefaultPreferences();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences p = prefs();
        if (!p.contains(key)) {
            return defaultValue;
        }
        try {
            if (defaultValue instanceof Long) {
                return p.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return p.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return p.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return p.getFloat(key, (Float) defaultValue);
            }
            return p.getString(key, defaultValue == null ? null : defaultValue.toString());
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static String getString(String key, String defaultValue) {
        Object value = get(key, defaultValue);
        return value == null ? null : value.toString();
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static void putValue(String key, Object value) {
        put(key, value);
    }
}
