/*
 * Gson bean with a single conversation id, filled from the conversation_id key.
 */
package com.dornevik.wxd.message.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Session delete bean.
 */
@Keep
public class SessionDeleteItem {
    @SerializedName("conversation_id")
    public String conversationId;
}
