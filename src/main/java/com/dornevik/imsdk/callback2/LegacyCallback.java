package com.dornevik.imsdk.callback2;

import com.dornevik.imsdk.annotations.DisconnectType;

/**
 * Im sdk event listener.
 * <p>
 * Avoid to use this.
 */
public interface LegacyCallback {

  /**
   * Notify connected
   */
  @Deprecated
  void onConnected();

  /**
   * Notify disconnected
   *
   * @param disconnectType disconnect reason
   */
  @Deprecated
  void onDisconnected(DisconnectType disconnectType);

  /**
   * Notify trying reconnect
   */
  @Deprecated
  void onReconnect();

  /**
   * Notify a new message received
   */
  @Deprecated
  void onMessageReceived(int cmd, String rid, String body, int type);

  /**
   * Notify message was sent
   */
  @Deprecated
  void onMessageSent(int cmd, String rid, String body, String content, int type);

}
