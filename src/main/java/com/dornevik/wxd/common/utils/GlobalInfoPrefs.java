/*
 * Reads and writes one string under the "pref_global_info" key in the app's shared preferences; an
 * unset value reads as "".
 */
package com.dornevik.wxd.common.utils;

import android.content.Context;

/**
 * 全局信息
 */
public class GlobalInfoPrefs {

    public static String getGlobalInfo(Context context) {
        return AppPreferences.getSharedPrefs(context).getString("pref_global_info", "");
    }

    public static void setGlobalInfo(Context context, String info) {
        // apply writes in the background, so this returns before the value reaches disk.
        AppPreferences.getPrefsEditor(context).putString("pref_global_info", info).apply();
    }

}
