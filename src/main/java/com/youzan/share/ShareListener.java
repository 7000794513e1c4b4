/*
 * Receives QQ and Qzone share results, which QqListener and QzoneListener forward unchanged.
 */
package com.youzan.share;

/**
 * ShareListener for QQ
 *
 */
public interface ShareListener {
  void onCancel();

  void onError(com.tencent.tauth.UiError qqUiError);

  void onComplete(Object o);
}
