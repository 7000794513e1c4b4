package com.dornevik.imsdk.callback;

import com.dornevik.imdb.model.ChatMessageModel;

public abstract class MessageCallback implements ErrorCallback {

    public abstract void onSuccess(ChatMessageModel message);
    /**
     * Receives the request id of the message once it is handed to the socket.
     */
    public abstract void onMessage(String requestId);


}
