/*
 * Wraps an OkHttp request body to report upload progress. Each writeTo routes the delegate's
 * output through a counting sink. After each chunk passes through, the sink posts a progress
 * callback to the given Handler. The listener is called only when both a listener and a handler
 * were supplied.
 */
package com.youzan.http;

import android.os.Handler;

import com.youzan.net.http.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
  private final RequestBody requestBody;
  private final ProgressListener progressListener;
  private Handler handler;
  private BufferedSink countingSink;

  public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener, Handler handler) {
    this.progressListener = progressListener;
    this.requestBody = requestBody;
    this.handler = handler;
  }

  @Override
  public MediaType contentType() {
    return requestBody.contentType();
  }

  @Override
  public long contentLength() throws IOException {
    return requestBody.contentLength();
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    // Each write wraps the sink it is given, so a rewrite (retry, redirect) goes to the new
    // request and its counters start again from zero.
    countingSink = Okio.buffer(wrapSink(sink));
    requestBody.writeTo(countingSink);
    // Flushing pushes bytes still held in the counting buffer to the real sink, which also
    // produces the last progress callbacks.
    countingSink.flush();
  }

  private Sink wrapSink(Sink sink) {
    return new ForwardingSink(sink) {
      long bytesWritten = 0L;
      long totalLength = 0L;

      @Override
      public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        // The total is fetched on the first write and then kept; a delegate that reports -1 or 0
        // is asked again on later writes.
        if (totalLength == 0) {
          totalLength = contentLength();
        }
        bytesWritten += byteCount;
        if (progressListener != null && handler != null) {
          handler.post(new Runnable() {
            @Override public void run() {
              // The runnable reads bytesWritten and totalLength when it runs on the handler's
              // thread, not when it was posted; done is true when the two are equal.
              progressListener.onProgress(bytesWritten, totalLength, bytesWritten == totalLength);
            }
          });
        }
      }
    };
  }
}
