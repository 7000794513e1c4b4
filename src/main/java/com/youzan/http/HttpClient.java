/*
 * A process-wide HTTP facade that hands every send call to one Transfer implementation, an
 * OkHttpClientWrapper created with the singleton. The three send methods differ only in which
 * Transfer method they reach: cache-flag execution, enqueue, or execution with progress.
 * Configuration setters return the instance for chaining. The static debug flag also gates Logger
 * output and the download-finished message in ProgressResponseBody.
 */
package com.youzan.http;

import com.youzan.net.http.Callback2;
import com.youzan.net.http.Filter;
import com.youzan.net.http.Handler2;
import com.youzan.net.http.ProgressListener;
import com.youzan.net.http.ResponseListener;
import com.youzan.net.http.Transfer;

import okhttp3.OkHttpClient;

public class HttpClient {
  /**
   * Static rather than per instance, so Logger and the body wrappers can read it without a
   * reference to the client.
   */
  static boolean debugEnabled = false;
  private Transfer requestClient;

  private HttpClient() {
    this.requestClient = new OkHttpClientWrapper();
  }

  public static HttpClient getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private static final class SingletonHolder {
    /**
     * The holder class is loaded on the first getInstance call, which creates the instance lazily,
     * and class initialisation makes that creation happen once.
     */
    private static HttpClient INSTANCE = new HttpClient();
  }

  public void send(ApiError request, ResponseListener requestListener,
                   Callback2 onEndCallback, Handler2 requestCallback, boolean shouldCache) {
    requireClient().executeWithFlag(request, requestListener, onEndCallback, requestCallback,
        shouldCache);
  }

  public void sendWithCallback(ApiError request, ResponseListener requestListener,
                   Handler2 requestCallback) {
    requireClient().enqueue(request, requestListener, requestCallback);
  }

  public void sendWithListener(ApiError request, ResponseListener requestListener,
                               Callback2 onEndCallback, Handler2 requestCallback, ProgressListener progressListener) {
    requireClient().execute(request, requestListener, onEndCallback, requestCallback, progressListener);
  }

  /**
   * Every send goes through this check, so a missing transfer fails with a clear
   * IllegalStateException.
   */
  private Transfer requireClient() {
    if (this.requestClient == null) {
      throw new IllegalStateException("Request client is null.");
    }
    return this.requestClient;
  }

  public void setDebugEnabled(boolean enabled) {
    debugEnabled = enabled;
  }

  public HttpClient setOkHttpClient(OkHttpClient client) {
    // The OkHttp client is passed on only when the transfer is the OkHttp wrapper; otherwise the
    // call does nothing but still returns this.
    if (this.requestClient instanceof OkHttpClientWrapper) {
      ((OkHttpClientWrapper) this.requestClient).setClient(client);
    }
    return this;
  }

  public HttpClient setRequestInterceptor(Filter interceptor) {
    this.requestClient.setFilter(interceptor);
    return this;
  }

  /**
   * Passes the size and path to the transfer, which owns the cache setup.
   */
  public HttpClient setCache(String cacheAbsolutePath, long maxCacheSizeKB) {
    this.requestClient.setSizeKb(maxCacheSizeKB);
    this.requestClient.setUrl(cacheAbsolutePath);
    return this;
  }
}
