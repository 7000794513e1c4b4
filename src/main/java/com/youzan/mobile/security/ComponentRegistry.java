package com.youzan.mobile.security;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which raw resource each security group was installed from, so the group can be
 * installed again after the process restarts.
 */
final class ComponentRegistry {
    private static final String PREFS = "zan_security_components";

    private ComponentRegistry() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static void register(Context context, String group, int resId) {
        prefs(context).edit().putInt(group, resId).apply();
    }

    /** The resource id registered for the group, or -1. */
    static int find(Context context, String group) {
        return prefs(context).getInt(group, -1);
    }
}
