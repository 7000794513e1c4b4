/*
 * Wraps one SharedPreferences object with a type-dispatching putValue and a few typed getters. Two
 * static instances are built when the class is first loaded, so
 * BaseApplication.getCurrentApplication() must already return a context by then. getInstance
 * returns the instance backed by KeyboardUtils.getDefaultPreferences(), and the other instance,
 * over the application's default preferences, is private.
 */
package com.dornevik.wxd.common.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dornevik.wxd.common.base.BaseApplication;

import java.util.Date;
import java.util.Set;

import org.json.JSONObject;

public class SharedPrefsWrapper {

    private static final SharedPrefsWrapper defaultInstance = new SharedPrefsWrapper(
            PreferenceManager.getDefaultSharedPreferences(BaseApplication.getCurrentApplication()));

    private static final SharedPrefsWrapper instance = new SharedPrefsWrapper(
            KeyboardUtils.getDefaultPreferences());

    private SharedPreferences prefs;

    public SharedPrefsWrapper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SharedPrefsWrapper getInstance() {
        return instance;
    }

    /**
     * A null or empty key writes nothing. A Date is stored as epoch milliseconds, to be read back
     * with getLong, a JSONObject is stored as its string form, and a Set must hold only Strings. A
     * null value or any other type matches no branch, so apply() commits an empty edit.
     */
    public void putValue(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof JSONObject) {
                editor.putString(key, value.toString());
            } else if (value instanceof Date) {
                editor.putLong(key, ((Date) value).getTime());
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            }
            editor.apply();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue){
        return prefs.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Returns "" rather than null for a missing key.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }
}
