/*
 * Writes debug and error logs under a fixed tag only while the client's debug flag is on.
 */
package com.youzan.http;

import android.util.Log;

public class Logger {
  public static void debug(String msg) {
    if (HttpClient.debugEnabled) {
      Log.d("metroplex", msg);
    }
  }

  public static void error(String msg) {
    if (HttpClient.debugEnabled) {
      Log.e("metroplex", msg);
    }
  }
}
