/*
 * Gson target that maps the JSON key conversation_id.
 */
package com.dornevik.wxd.common.coreentity;

import com.google.gson.annotations.SerializedName;

public class ConversationInfo {
  @SerializedName("conversation_id")
  public String conversationId;
}
