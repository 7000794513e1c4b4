package com.dornevik.imsdk.callback2;

import com.dornevik.imsdk.model.RequestModel;

/**
 * Callback interface to notify the upload result.
 */
public interface UploadListener {

  void onStart();

  /**
   * Upload progress value reported to the listener.
   */
  void onProgress(int progress);

  void onUploaded(RequestModel requestModel, int cmd);

  /**
   * Gives only the message id, not a reason.
   */
  void onFail(String messageId);

}
