/*
 * SDK setup and runtime switches: init with a Context, start, a state listener, and foreground,
 * auto-reconnect and logging toggles.
 */
package com.dornevik.imsdk.callback2;

import android.content.Context;

public interface ImLifecycle {

  void init(Context context);

  void setStateListener(BooleanListener callback);

  void setForeground(boolean isForeground);

  void start();

  void setAutoReconnect(boolean auto);

  void setLogEnabled(boolean isEnabled);
}
