/*
 * Debug-only logging under one tag: each method does nothing unless WeexDebugger reports debug
 * mode, and exceptions go to printStackTrace.
 */
package com.youzan.weex;

import android.util.Log;

public class WeexLogger {
    private static final String TAG = "yz-weex-sdk";

    public static void logException(Exception e) {
        if (WeexDebugger.isDebugEnabled()) {
            e.printStackTrace();
        }
    }

    public static void logError(String message) {
        if (WeexDebugger.isDebugEnabled()) {
            Log.e(TAG, message);
        }
    }

    public static void logDebug(String message) {
        if (WeexDebugger.isDebugEnabled()) {
            Log.d(TAG, message);
        }
    }
}
