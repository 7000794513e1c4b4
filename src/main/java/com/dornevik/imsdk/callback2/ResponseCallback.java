/*
 * Reply callback with required success and error handlers and an onMessage hook that does nothing
 * unless overridden.
 */
package com.dornevik.imsdk.callback2;

import com.dornevik.imdb.model.error.ErrorResponse;

public abstract class ResponseCallback<T> {

  public abstract void onSuccess(T result);

  public abstract void onError(ErrorResponse error);

  public void onMessage(String message) {
    // override if need
  }
}
