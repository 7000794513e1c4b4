package com.dornevik.imsdk.callback2;

/**
 * Connection state changes of the IM socket, delivered on the main thread.
 */
public interface ConnectionStateListener {

  void onNetworkUnAvailable();

  void onConnectSuccess();

  void onConnecting();

  void onKickedOffline();

  void onAuthorFailure();

  void onServerInvalid();

  void onDisconnect();
}
