/*
 * Result callback carrying no value: onSuccess, or onError with an ErrorResponse.
 */
package com.dornevik.imsdk.callback2;

import com.dornevik.imdb.model.error.ErrorResponse;

public interface SimpleCallback {
  void onSuccess();

  void onError(ErrorResponse errorResponse);
}
