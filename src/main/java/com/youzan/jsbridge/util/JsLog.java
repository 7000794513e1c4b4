/*
 * Static logging wrapper over Android Log that drops null or empty messages. Info and debug also
 * stay silent unless the private enabled flag is true, while warn and error log whenever the text
 * is non-empty. The overloads without a tag use one shared default tag.
 */
package com.youzan.jsbridge.util;

import android.text.TextUtils;
import android.util.Log;

public final class JsLog {
    /**
     * Starts false, and while it is false info and debug discard every message.
     */
    private static boolean enabled = false;

    static boolean isEnabled() {
        return enabled;
    }

    public static void info(String TAG, String text) {
        if (isEnabled() && !TextUtils.isEmpty(text)) {
            Log.i(TAG, text);
        }
    }

    public static void info(String text) {
        info("WVC_JsBridge", text);
    }

    public static void debug(String TAG, String text) {
        if (isEnabled() && !TextUtils.isEmpty(text)) {
            Log.d(TAG, text);
        }
    }

    public static void debug(String text) {
        debug("WVC_JsBridge", text);
    }

    public static void warn(String TAG, String text) {
        if (!TextUtils.isEmpty(text)) {
            Log.w(TAG, text);
        }
    }

    public static void warn(String text) {
        warn("WVC_JsBridge", text);
    }

    //awlays log error
    public static void error(String TAG, String text) {
        if (!TextUtils.isEmpty(text)) {
            Log.e(TAG, text);
        }
    }
}
