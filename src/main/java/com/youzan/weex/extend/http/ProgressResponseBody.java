/*
 * Wraps a ResponseBody so that reading it reports progress. Type and length come from the wrapped
 * body. Each source() call returns a new counting source, which gives the RangeCallback the
 * running byte total, the length, and whether the end was reached.
 */
package com.youzan.weex.extend.http;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import com.youzan.weex.extend.callback.RangeCallback;

public class ProgressResponseBody extends ResponseBody {

    private ResponseBody delegate;
    private RangeCallback listener;

    public ProgressResponseBody(ResponseBody delegate, RangeCallback listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        return Okio.buffer(wrapSource(delegate.source()));
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long result = super.read(sink, byteCount);
                // read returns -1 at end of stream. That -1 is not added, so bytesRead stays the
                // true total, and the callback gets done = true on that final call.
                bytesRead += result != -1 ? result : 0;
                if (listener != null) {
                    listener.onRangeChanged(bytesRead, contentLength(), result == -1);
                }
                return result;
            }
        };
    }
}
