/*
 * Static debug switch: enabling installs the shared LogViewer as the Weex log watcher, and
 * showLogViewer and hideLogViewer show or dismiss that viewer.
 */
package com.youzan.weex;

import android.app.Activity;

import com.taobao.weex.utils.WXLogUtils;

import com.youzan.weex.logviewer.LogViewer;

public class WeexDebugger {
    private static boolean debugEnabled = false;
    private static String debugTag = "";
    private static LogViewer logViewer;

    public static void setDebugEnabled(boolean debug) {
        // Disabling clears both the JS and the general log watchers; enabling sets only the
        // general one, fetching the viewer once.
        debugEnabled = debug;
        if (debug) {
            if (logViewer == null) {
                logViewer = LogViewer.getInstance();
            }
            WXLogUtils.setLogWatcher(logViewer);
        } else {
            WXLogUtils.setJsLogWatcher(null);
            WXLogUtils.setLogWatcher(null);
        }
    }

    public static void setDebugTag(String tag) {
        debugTag = tag;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static String getDebugTag() {
        return debugTag;
    }

    public static void showLogViewer(Activity activity, WeexPage page) {
        LogViewer.getInstance().show(activity, page);
    }

    public static void hideLogViewer(Activity activity) {
        LogViewer.getInstance().hide();
    }
}
