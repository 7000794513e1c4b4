package com.youzan.patcher.process;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Android Process Processor
 */

public final class Processor {

	/** The current process name */
	private static String sProcessName;

	/**
	 * Whether the current process is the main process of the app
	 * 
	 * @param context current context
	 * @return true if on the main process or the process name is unknown
	 */
	public static boolean isLaunchOnMainProcess(final Context context) {
		// Unknown process name (null context or both lookups failed) counts as the main process,
		// so callers then run main-process work.
		String progressName = getCurrentProcessName(context);
		return context == null || progressName == null
				|| TextUtils.equals(progressName, context.getPackageName());
	}

	/**
	 * Get the current process name
	 * 
	 * @param context current context
	 * @return CurrentProcess
	 */
	public static String getCurrentProcessName(final Context context) {
		// The name is cached for the process lifetime; a null result is not cached, so a failed
		// lookup is retried on the next call.
		if (sProcessName != null) {
			return sProcessName;
		}

		try {
			sProcessName = getProcessName();
		} catch (Throwable e) {
			Log.e("YZ-PATCHER", "getCurrentProcessName", e);
		}
		if (sProcessName == null) {
			sProcessName = getProcessName(context, Process.myPid());
		}
		return sProcessName;
	}

	/**
	 * Get the current process name through reading the system file
	 * /proc/pid/cmdline
	 * 
	 * @return String, current process name
	 */
	private static String getProcessName() throws Throwable {
		String processName = null;
		BufferedReader mReader = null;
		try {
			String content = "/proc/" + Process.myPid() + "/" + "cmdline";
			mReader = new BufferedReader(new InputStreamReader(new FileInputStream(content), "utf-8"));
			StringBuilder processName1 = new StringBuilder();
			// cmdline holds NUL-separated arguments; reading stops at the first NUL (0) or end of
			// file (-1), so only the process name is kept.
			for (; ;) {
				int c = mReader.read();
				if (c > 0) {
					processName1.append((char) c);
				} else {
					break;
				}
			}
			processName = processName1.toString();
		} catch (IOException e) {
			// the name stays null and the ActivityManager lookup is used instead
		} finally {
			if (mReader != null) {
				try {
					mReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return processName;
	}

	/**
	 * How to Get the current process name through {@link ActivityManager}
	 * 
	 * @param context
	 *            context
	 * @param pid
	 *            The process ID name
	 * @return CurrentProcess
	 */
	private static String getProcessName(Context context, int pid) {
		if (context == null) {
			return null;
		}
		ActivityManager am = (ActivityManager)
				context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return null;
		}
		try {
			List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();

			if (processList == null) {
				return null;
			}
			for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
				if (processInfo.pid == pid) {
					return processInfo.processName;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}

	private static BackgroundListener sBackgroundListener;

	/**
	 * APP Whether the background
	 *
	 * @return true or false
	 */
	public static boolean isInBackground() {
		// False until registerListener has created the listener, so killAppQuietly does nothing
		// before then.
		return sBackgroundListener != null && sBackgroundListener.isInBackground();
	}

	/**
	 * Kill the process
	 *
	 * @param context Context
	 */
	static void killApp(Context context) {
		// Other processes must be killed first, because nothing after killing our own pid is
		// reached.
		killAllOtherProcess(context);
		Process.killProcess(Process.myPid());
		// Reached only if the process outlives killProcess.
		System.exit(0);
	}

	/**
	 * Quietly kill the process
	 *
	 * @param context Context
	 */
	public static void killAppQuietly(Context context) {
		if (isInBackground()) {
			killApp(context);
		}
	}

	/**
	 * Kill all other processes running under the current app's uid
	 *
	 * @param context Context
	 */
	public static void killAllOtherProcess(Context context) {
		ActivityManager activityManager = (ActivityManager)
				context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses
				= activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// Same uid but a different pid, so the calling process is left for killApp to end
			// last.
			boolean isCurrentPN = appProcess.uid == Process.myUid()
					&& appProcess.pid != Process.myPid();
			if (isCurrentPN) {
				Process.killProcess(appProcess.pid);
			}
		}
	}

	/**
	 * Register listeners
	 *
	 * @param context Application
	 */
	public static void registerListener(Context context) {
		// Only an Application can register lifecycle callbacks, and that API needs
		// ICE_CREAM_SANDWICH; other contexts are ignored and isInBackground stays false.
		if (context instanceof Application && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Application app = (Application) context;
			// One listener is shared by every call, so the background state has a single source.
			if (sBackgroundListener == null) {
				sBackgroundListener = new BackgroundListener(app);
			}

			app.registerActivityLifecycleCallbacks(sBackgroundListener);
		}
	}
}
