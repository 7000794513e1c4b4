/*
 * Callback that receives a loaded list of conversations, or an error through ErrorCallback.
 */
package com.dornevik.imsdk.callback;

import com.dornevik.imsdk.conversation.ConversationEntity;

import java.util.List;

public abstract class ConversationListCallback implements  ErrorCallback {

    public abstract void onSuccess(List<ConversationEntity> conversationList);
}
