/*
 * Callback that reports progress as current out of total, plus the inherited onError.
 */
package com.dornevik.imsdk.callback;

public abstract class ProgressCallback implements ErrorCallback {

    public abstract void onProgress(int total, int current);
}
