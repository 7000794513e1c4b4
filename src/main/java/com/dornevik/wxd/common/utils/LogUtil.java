/*
 * debug and d forward to log(String), so each of the five entry points ends in an empty body.
 */
package com.dornevik.wxd.common.utils;

/**
 * 日志工具类，当前不输出任何日志。
 */
public class LogUtil {

    public static void log(String tag, String log) {
    }

    public static void log(String log) {
    }


    public static void logError(String tag, String logStr) {
    }

    public static void debug(String log) {
        log(log);
    }

    public static void d(String log) {
        log(log);
    }
}
