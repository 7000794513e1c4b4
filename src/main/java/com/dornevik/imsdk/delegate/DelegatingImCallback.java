/*
 * Forwards every ImEventListener call to the implementation passed to the constructor, so the
 * wrapper can stand in wherever that contract is expected. Each method checks the delegate for
 * null first. With no delegate, commands and listener registrations are dropped without notice,
 * and isConnected reports false.
 */
package com.dornevik.imsdk.delegate;

import com.dornevik.imsdk.annotations.RequestHeader;
import com.dornevik.imsdk.callback2.ConnectionStateListener;
import com.dornevik.imsdk.callback2.ErrorListener;
import com.dornevik.imsdk.callback2.ImEventListener;
import com.dornevik.imsdk.callback2.JsonResultCallback;
import com.dornevik.imsdk.callback2.SimpleCallback;
import com.dornevik.imsdk.payload.RequestPayload;

public class DelegatingImCallback implements ImEventListener {

  /**
   * Set only by the constructor and never replaced in this class, so a null delegate keeps the
   * wrapper inert for its whole life.
   */
  private ImEventListener delegate;

  public DelegatingImCallback(ImEventListener takeEffect) {
    super();
    this.delegate = takeEffect;
  }

  @Override
  public void connect(String host, int port, RequestHeader[] headers, String sign, SimpleCallback callback) {
    if (delegate != null) {
      delegate.connect(host, port, headers, sign, callback);
    }
  }

  @Override
  public void disconnect() {
    if (delegate != null) {
      delegate.disconnect();
    }
  }

  @Override
  public void reconnect() {
    if (delegate != null) {
      delegate.reconnect();
    }
  }

  @Override
  public boolean isConnected() {
    return delegate != null && delegate.isConnected();
  }

  @Override
  public void setErrorListener(ErrorListener listener) {
    if (delegate != null) {
      delegate.setErrorListener(listener);
    }
  }

  @Override
  public void setListener(ConnectionStateListener listener) {
    if (delegate != null) {
      delegate.setListener(listener);
    }
  }

  @Override
  public void sendRequest(RequestPayload payload, JsonResultCallback callback) {
    // With no delegate the callback is never invoked, so a caller waiting on it gets neither
    // onSuccess nor onError; connect behaves the same way.
    if (delegate != null) {
      delegate.sendRequest(payload, callback);
    }
  }

  @Override
  public void sendRequestWithTag(RequestPayload payload, JsonResultCallback callback, String tag) {
    if (delegate != null) {
      delegate.sendRequestWithTag(payload, callback, tag);
    }
  }
}
