/*
 * Sends static debug and error log calls to a LogDelegate when one is held, otherwise to a
 * DefaultLogger that writes through android.util.Log. Each call reads the delegate field afresh,
 * so its value at call time picks the target. The log and warn methods only forward: log goes to
 * debug, or with a throwable to errorWithThrowable, and warn goes to error.
 */
package com.youzan.app.core.util;

@SuppressWarnings({ "unused" })
public class Logger {

    private static LogDelegate delegate = null;
    private static DefaultLogger defaultLogger = new DefaultLogger();

    public static void debug(String tag, String msg) {
        if (delegate == null) {
            defaultLogger.debug(tag, msg);
        } else {
            delegate.debug(tag, msg);
        }
    }

    /** A debug line; the short name the modules use. */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        errorWithThrowable(tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        // Warnings are written at error level, because no separate warn level exists here.
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (delegate == null) {
            defaultLogger.error(tag, msg);
        } else {
            delegate.error(tag, msg);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        if (delegate == null) {
            defaultLogger.errorWithThrowable(tag, msg, t);
        } else {
            // LogDelegate has no throwable variant, so only the tag and message reach a delegate.
            delegate.error(tag, msg);
        }
    }

    public interface LogDelegate {
        public void debug(String tag, String msg);
        public void error(String tag, String msg);
    }

    public static class DefaultLogger implements LogDelegate {
        @Override
        public void debug(String tag, String msg) {
            android.util.Log.d(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            android.util.Log.e(tag, msg);
        }

        public void errorWithThrowable(String tag, String msg, Throwable t) {
            android.util.Log.e(tag, msg, t);
        }
    }
}
