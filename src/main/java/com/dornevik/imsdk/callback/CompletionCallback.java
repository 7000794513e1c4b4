/*
 * Callback that signals a finished operation, with onError inherited from ErrorCallback.
 */
package com.dornevik.imsdk.callback;

public abstract class CompletionCallback implements ErrorCallback {

    public abstract void onComplete();
}
