/*
 * Callback that receives a list of chat messages, or an error through ErrorCallback.
 */
package com.dornevik.imsdk.callback;

import com.dornevik.imdb.model.ChatMessageModel;

import java.util.List;

public abstract class MessageListCallback implements ErrorCallback{

    public abstract void onSuccess(List<ChatMessageModel> messageModelList);
}
