/*
 * Opens the privacy tool's private preferences file through the application context, so every
 * caller's Context maps to the same file.
 */
package com.youzan.mobile.privacypolicytool.permission;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyPrefs {
    public static SharedPreferences getPrivacyPrefs(Context appContext) {
        return appContext.getApplicationContext().getSharedPreferences("com.youzan.privacy.KDTApplication.PREFS", Context.MODE_PRIVATE);
    }

}
