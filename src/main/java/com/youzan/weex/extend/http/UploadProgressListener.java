/*
 * Forwards upload progress to a Weex HTTP listener as the bytes written so far, cast to int; the
 * length and the done flag are not passed on.
 */
package com.youzan.weex.extend.http;

import com.taobao.weex.adapter.IWXHttpAdapter;

import com.youzan.weex.extend.callback.RangeListener;

final class UploadProgressListener implements RangeListener {

    final IWXHttpAdapter.OnHttpListener listener;

    @Override
    public final void onRangeChanged(long bytesWritten, long contentLength, boolean done) {
        if (listener != null) {
            listener.onHttpUploadProgress((int) bytesWritten);
        }
    }

    UploadProgressListener(IWXHttpAdapter.OnHttpListener listener) {
        this.listener = listener;
    }

}
