/*
 * Optional hooks around BitmapUtil's image fetch; a null listener is simply skipped there.
 */
package com.youzan.share;

public interface ShareProgressListener {
  void onStart();

  void onFinish();
}
