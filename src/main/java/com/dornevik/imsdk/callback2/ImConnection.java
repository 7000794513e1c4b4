/*
 * Connection contract whose connect outcome arrives through SimpleCallback, plus disconnect,
 * reconnect, a connected query and a state listener.
 */
package com.dornevik.imsdk.callback2;

import com.dornevik.imsdk.annotations.RequestHeader;

public interface ImConnection {

  void connect(String host, int port, RequestHeader[] headers, String sign, SimpleCallback callback);

  void disconnect();

  void reconnect();

  boolean isConnected();

  void setListener(ConnectionStateListener listener);

}
