package com.dornevik.imsdk.callback;

import com.dornevik.imdb.model.ChatMessageModel;

public abstract class MessageCallback implements ErrorCallback {

    public abstract void onSuccess(ChatMessageModel message);
    /**
     * Receives the uuid of the message that could not be sent.
     */
    public abstract void onFail(String uuid);


}
