// Plain stand-in for the Weex SDK (com.taobao.weex), which is not served: only the members the app
// calls, so its modules and components register and its host screen opens. It renders nothing.
package com.taobao.weex.utils;

public class WXLogUtils {

    public interface LogWatcher {
        void onLog(String level, String tag, String msg);
    }

    public interface JsLogWatcher {
        void onJsLog(int level, String log);
    }

    private static LogWatcher logWatcher;
    private static JsLogWatcher jsLogWatcher;

    public static void setLogWatcher(LogWatcher watcher) {
        logWatcher = watcher;
    }

    public static void setJsLogWatcher(JsLogWatcher watcher) {
        jsLogWatcher = watcher;
    }
}
