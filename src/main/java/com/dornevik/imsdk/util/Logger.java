package com.dornevik.imsdk.util;

import android.util.Log;

public class Logger {

  /**
   * Global switch; static and unsynchronized.
   */
  public static boolean enabled = false;

  public static void log(String tag, String msg) {
    if (enabled || LogConfig.enabled) {
      Log.d(tag, msg);
    }
  }
}
