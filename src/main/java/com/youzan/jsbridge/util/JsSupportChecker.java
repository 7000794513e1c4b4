/*
 * Reports whether the bridge may be used: true below API 17 (JELLY_BEAN_MR1), or on any API level
 * once forceEnabled is set.
 */
package com.youzan.jsbridge.util;

import android.os.Build;

public class JsSupportChecker {

    public static boolean forceEnabled = false;

    public static boolean isSupported() {
        return forceEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
