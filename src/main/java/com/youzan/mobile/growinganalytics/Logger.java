/*
 * Logs under the tag yz_track through android.util.Log. info always writes; debug, debugLazy and
 * both error overloads write only while AnalyticsTracker.debugMode is true, and debugLazy does not
 * call its supplier otherwise.
 */
package com.youzan.mobile.growinganalytics;

import android.util.Log;

import kotlin.jvm.functions.Function0;

/**
 * 日志类
 */
public final class Logger {

	public static final Logger INSTANCE = new Logger();

	private Logger(){}

	private final boolean isDebugBuild(){
		return AnalyticsTracker.debugMode;
	}

	public final void info(String msg) {
		Log.i(LogTag, msg);
	}

	public final void debug(String msg) {
		if (isDebugBuild()) {
			Log.d(LogTag, msg);
		}
	}

	/**
	 * 懒日志，需要日志拼接，在此处，而不是外面
	 */
	public final void debugLazy(Function0<String> msgFun) {
		if (isDebugBuild()) {
			Log.d(LogTag, msgFun.invoke());
		}
	}

	public final void error(String msg, Throwable e) {
		if (isDebugBuild()) {
			if (e == null) {
				Log.e(LogTag, msg);
			} else {
				Log.e(LogTag, msg, e);
			}
		}
	}

	public final void error(Throwable throwable, String msg) {
		if (isDebugBuild()) {
			// Log.e rejects a null message
			if (msg != null) {
				Log.e(LogTag, msg);
			}
			// The stack trace goes to standard error via printStackTrace, not through Log with the
			// tag.
			throwable.printStackTrace();
		}
	}

	private static final String LogTag = "yz_track";
}
