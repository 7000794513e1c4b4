package com.youzan.net.http;

/**
 * Receives a finished Message2 from Transfer.deliver, which never passes a null message.
 */
public interface Callback2<T extends Message2> {

    public void onResult(T t);

}
