/*
 * Writes debug logs only when its enabled flag is set and the text is non-empty.
 */
package com.youzan.mobile.rigorimagedragview.util;

import android.text.TextUtils;
import android.util.Log;

public class DebugLog {

  private static boolean enabled = false;

  public static void log(String tag, String text) {
    if (enabled) {
      if (!TextUtils.isEmpty(text)) {
        Log.d(tag, text);
      }
    }
  }
}
