/*
 * Wraps an OkHttp response body to report download progress as it is read. source() wraps the
 * delegate's source once in a counting source. Each read adds to a running total and notifies the
 * listener with the content length, and the end-of-stream read sets done. Notifications go through
 * the Handler when one is given, or are made directly on the reading thread otherwise.
 */
package com.youzan.http;

import android.os.Handler;

import com.youzan.net.http.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
  private final ResponseBody responseBody;
  private final ProgressListener progressListener;
  private BufferedSource bufferedSource;
  private Handler handler;

  public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener, Handler handler) {
    this.responseBody = responseBody;
    this.progressListener = progressListener;
    this.handler = handler;
  }

  @Override
  public long contentLength() {
    return responseBody.contentLength();
  }

  @Override
  public MediaType contentType() {
    return responseBody.contentType();
  }

  @Override
  public BufferedSource source() {
    // The wrapped source is created once and reused, so repeated calls share one stream and one
    // running total.
    if (this.bufferedSource == null) {
      this.bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
    }
    return this.bufferedSource;
  }

  private Source wrapSource(Source rw) {
    return new ForwardingSource(rw) {
      long totalBytes = 0;

      @Override
      public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // A -1 read marks end of stream and adds nothing. With a 100-byte body read as 60, then
        // 40, then -1, the reports are (60, 100, false), (100, 100, false) and (100, 100, true).
        totalBytes += bytesRead != -1 ? bytesRead : 0;
        notifyProgress(totalBytes, responseBody.contentLength(), bytesRead == -1);
        return bytesRead;
      }
    };
  }

  private void notifyProgress(final long bytesSoFar, final long totalBytes, final boolean done) {
    if (handler != null) {
      // The counts are final copies, so each posted callback reports the values from its own read.
      handler.post(new Runnable() {
        @Override
        public void run() {
          progressListener.onProgress(bytesSoFar, totalBytes, done);
        }
      });
    } else {
      progressListener.onProgress(bytesSoFar, totalBytes, done);
    }
    // Logged once, on the end-of-stream read, and only in debug mode.
    if (done && HttpClient.debugEnabled) {
      Logger.debug("download finish.");
    }
  }
}
