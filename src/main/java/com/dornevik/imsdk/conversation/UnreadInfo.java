/*
 * Gson model pairing an unread count with the last message id; absent keys leave 0.
 */
package com.dornevik.imsdk.conversation;

import com.google.gson.annotations.SerializedName;

public class UnreadInfo {
  @SerializedName("unread")
  public int unread;
  @SerializedName("last_msg_id")
  public int lastMsgId;
}
