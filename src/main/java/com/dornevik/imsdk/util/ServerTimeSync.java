/*
 * One lazily created instance, bound to the first Context it gets, writes to the private
 * message_time preferences file. setServerTime logs the offset and commits it under key_time_boot.
 */
package com.dornevik.imsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

/**
 * 保存服务端时间与本机开机时长的差值。
 */
public class ServerTimeSync {

  private static ServerTimeSync instance;

  private SharedPreferences preferences;

  private ServerTimeSync(Context context) {
    preferences = context.getSharedPreferences(
        "message_time",
        Context.MODE_PRIVATE
    );
  }

  public static ServerTimeSync getInstance(Context context) {
    if (instance == null) {
      instance = new ServerTimeSync(context);
    }
    return instance;
  }

  public void setServerTime(long serverTimeMs) {
    // elapsedRealtime counts milliseconds since boot, including deep sleep. For example, a server
    // time of 1,000,000 at 40,000 ms of uptime stores 960,000, and adding the current uptime to it
    // gives back server time.
    long localBootTime = serverTimeMs - SystemClock.elapsedRealtime();
    Log.i("MessageTimeUtil", "setServerTime localBootTime " + localBootTime);
    preferences.edit()
        .putLong("key_time_boot", localBootTime)
        .commit();
  }

}
