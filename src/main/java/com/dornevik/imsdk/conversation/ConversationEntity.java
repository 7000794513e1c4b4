/*
 * Gson model of one conversation; the SerializedName annotations map snake_case JSON keys onto
 * these camelCase fields.
 */
package com.dornevik.imsdk.conversation;

import com.google.gson.annotations.SerializedName;

public class ConversationEntity {
  @SerializedName("conversation_id")
  public String conversationId;

  @SerializedName("nickname")
  public String nickname;

  @SerializedName("avatar")
  public String avatar;

  @SerializedName("msg_type")
  public String msgType;

  @SerializedName("content")
  public String content;

  /**
   * A missing key leaves 0 here and in unread, because Gson skips absent fields.
   */
  @SerializedName("update_time")
  public long updateTime;

  @SerializedName("unread")
  public int unread;

  @SerializedName("kdt_id")
  public String kdtId;

  @SerializedName("user_id")
  public String userId;

  @SerializedName("channel")
  public String channel;
}
