/*
 * Listener with empty default hooks for the connection error, headers and completion; subclasses
 * must implement onData, which also receives an int code.
 */
package com.youzan.net.http;

import com.youzan.http.ApiError;

public abstract class ResponseListener<T> {

    public void onConnect(ApiError conn) {
    }

    public abstract void onData(T t, int checkLevelOneCode);

    public void onComplete() {
    }


    public void onHeaders(Headers resp) {
    }


}
