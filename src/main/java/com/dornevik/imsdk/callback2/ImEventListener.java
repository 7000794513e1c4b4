/*
 * Adds to the connection contract: sending a RequestPayload whose typed reply goes to a
 * JsonResultCallback, a deprecated tagged variant, and a failure listener.
 */
package com.dornevik.imsdk.callback2;

import com.dornevik.imsdk.payload.RequestPayload;

public interface ImEventListener extends ImConnection {

  void sendRequest(final RequestPayload payload, final JsonResultCallback callback);

  @Deprecated
  void sendRequestWithTag(final RequestPayload payload, final JsonResultCallback callback, final String tag);

  void setErrorListener(ErrorListener listener);

}
