package com.youzan.app.core.log;

/**
 * The app-core logger (com.youzan.app.core.util.Logger) under the name the modules import;
 * log writes a debug line.
 */
public class Logger extends com.youzan.app.core.util.Logger {
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }
}
