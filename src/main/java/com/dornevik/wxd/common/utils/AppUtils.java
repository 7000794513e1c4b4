package com.dornevik.wxd.common.utils;

import android.content.Context;

/**
 * Application information.
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        return KeyboardUtils.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return KeyboardUtils.getVersionCode(context);
    }
}
