/*
 * Sends the requests described by ApiError through OkHttp and turns each outcome into calls on a
 * ResponseListener and, when given, a Callback2 or Handler2. GET goes through CacheFirstRequester;
 * POST, UPLOAD, PUT and DELETE go through CacheStrategyRequester. Either may answer from the disk
 * cache first before building and enqueueing an OkHttp request. The body is read once into a
 * JsonBody, then routed by status and content to an error, a raw result, or an object parsed with
 * Gson after walking the request's path keys; parsed results can be written back to the cache.
 * Results go to the main looper when the request's isMainThread is true, and otherwise stay on
 * OkHttp's callback thread.
 */
package com.youzan.http;

import com.dornevik.wxd.common.network.HostRedirect;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.youzan.net.http.Callback2;
import com.youzan.net.http.Handler2;
import com.youzan.net.http.Headers;
import com.youzan.net.http.ProgressListener;
import com.youzan.net.http.ResponseListener;
import com.youzan.net.http.Transfer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public class OkHttpClientWrapper extends Transfer<JsonBody> {

    /**
     * Static, so one client serves every instance. setClient replaces it for all of them, and
     * getClient builds one only when none is set.
     */
    private static OkHttpClient client;
    /**
     * Keyed by ApiError identity. The map is created on the first tracked call and filled only
     * while isEnabled() is true.
     */
    private Map<ApiError, Call> activeCalls;
    /**
     * Stays null until initCache finds a non-empty directory and a positive size. While null,
     * readCache returns null and setFilter skips the write.
     */
    private CacheManager diskCache;
    private CacheStrategyRequester policyRequester = new CacheStrategyRequester();
    private CacheFirstRequester cacheRequester = new CacheFirstRequester();
    private Handler mainHandler;

    public OkHttpClientWrapper() {
        // Turns on call tracking, because trackCall and untrackCall act only while isEnabled() is
        // true.
        setEnabled(true);
        setCancelled(true);

        mainHandler = new Handler(Looper.getMainLooper());
    }

    void setClient(OkHttpClient client) {
        OkHttpClientWrapper.client = client;
    }

    private OkHttpClient getClient() {
        if (client == null) {
            // Each timeout is set only when its value is positive, so zero or a negative value
            // keeps the builder default. getStartTime feeds connect, getEndTime write and
            // getWaitTime read, all in seconds.
            OkHttpClient.Builder builder = HostRedirect.builder();
            if (getStartTime() > 0) {
                builder.connectTimeout(getStartTime(), TimeUnit.SECONDS);
            }
            if (getEndTime() > 0) {
                builder.writeTimeout(getEndTime(), TimeUnit.SECONDS);
            }
            if (getWaitTime() > 0) {
                builder.readTimeout(getWaitTime(), TimeUnit.SECONDS);
            }
            // Added as an application interceptor, so it runs once per call, before any redirects
            // or retries.
            builder.addInterceptor(new UserAgentInterceptor());
            client = builder.build();
        }
        return client;
    }

    private void initCache() {
        // getUrl() serves as the parent directory of the cache folder. The size check uses
        // kilobytes, while the manager is given bytes.
        if (diskCache == null && !TextUtils.isEmpty(getUrl()) && getSizeKb() > 0) {
            String cacheDir = getUrl() + File.separator + "metroplex_cache";
            diskCache = new CacheManager(cacheDir, getSizeBytes());
        }
    }

    @Override
    public void executeWithFlag(ApiError request, ResponseListener callback, Callback2 req2Resp,
                                Handler2 req2Handler, boolean clearCache) {
        initCache();
        String method = request.getMethod();
        // Any method other than these and GET is only logged; no listener call follows.
        if ("POST".equals(method) || "UPLOAD".equals(method) || "PUT".equals(method) || "DELETE".equals(method)) {
            // clearCache is handed on as useCache, so true means the cache is read and written.
            policyRequester.fetch(request, callback, req2Resp, req2Handler, clearCache);
        } else if ("GET".equals(method)) {
            cacheRequester.fetch(request, callback, req2Resp, req2Handler, clearCache);
        } else {
            Logger.error("method:" + method + " is not handler in async request.");
        }
    }

    private void setFilter(JsonBody body) {
        if (diskCache != null) {
            try {
                // A failed write is printed and ignored. It happens after the data was delivered,
                // so the result is unaffected.
                diskCache.put(body);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private CachedResponse readCache(ApiError request) {
        return diskCache == null ? null : diskCache.get(request);
    }

    private void trackCall(ApiError request, Call call) {
        if (isEnabled()) {
            if (activeCalls == null) {
                activeCalls = new HashMap<>();
            }
            // A second call with the same ApiError replaces the stored Call.
            activeCalls.put(request, call);
        }
    }

    private void untrackCall(ApiError request) {
        if (isEnabled() && activeCalls != null && activeCalls.containsKey(request)) {
            activeCalls.remove(request);
        }
    }

    /**
     * 加入请求队列
     */
    private void enqueueRequest(final ResponseListener listener, final ApiError request, final Request okRequest, boolean useCache) {
        enqueueCall(listener, null, null, request, okRequest, useCache);
    }

    private void enqueueCall(final ResponseListener listener, final Callback2 req2Resp,
                             final Handler2 req2Handler, final ApiError request, Request okRequest, final boolean useCache) {
        // Returns before the call is created, so with a null listener the request is never sent.
        if (listener == null) {
            return; // 无数据监听, 则直接退出
        }

        Call call = getClient().newCall(okRequest);
        // Tracked before enqueue, so the entry exists before either callback can remove it.
        trackCall(request, call);

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Untracked first in both outcomes, so the map holds only calls still waiting for
                // a callback.
                untrackCall(request);
                deliverFailure(request, e, listener, req2Handler);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                untrackCall(request);
                handleResponse(request, response, listener, req2Resp, req2Handler, useCache);
            }
        });
    }

    private void handleResponse(final ApiError request, final Response httpResponse,
                                final ResponseListener listener, Callback2 callback, Handler2 handler, boolean useCache) {
        try {
            // string() consumes and closes the body, so the body can be read only once.
            String responseBody = httpResponse.body().string();
            Logger.debug("[HTTP] Response:" + responseBody);
            JsonBody response = new JsonBody();
            response.setBody(responseBody);
            response.setCode(httpResponse.code());
            // setTimestamp receives the body's declared content length, which OkHttp gives as -1
            // when unknown.
            response.setTimestamp(httpResponse.body().contentLength());
            response.setConnection(request);
            response.setTag(httpResponse.message());
            Headers httpHeaders = Headers.of(httpResponse.headers().toMultimap());
            response.setHeaders(httpHeaders);
            // Headers reach the listener before any result or error, even for error statuses.
            listener.onHeaders(httpHeaders);

            // 出错了
            if (httpResponse.code() < 200
                    || httpResponse.code() >= 400) {
                deliverHttpError(request, httpResponse, listener, handler);
            } else if (response.getResult() == null
                    || response.getResult().isJsonNull()) {
                deliverNullResult(response.getCode(), request, listener, handler);
            } else if (accepts(response)) {
                deliverResult(response, listener, callback, request.isMainThread());
            } else {
                parseResult(request, response, listener, handler, useCache);
            }
        } catch (IOException e) {
            deliverFailure(request, e, listener, handler);
        }
    }

    private void parseResult(ApiError request, JsonBody response, ResponseListener listener, Handler2 handler, boolean useCache) {
        // Listeners that are not a GenericCallback receive neither data nor onComplete from this
        // method.
        if (listener instanceof GenericCallback) {
            GenericCallback genericCallback = (GenericCallback) listener;
            // A String-typed callback without path keys gets the raw body text. With path keys, it
            // goes through Gson like any other type.
            if (genericCallback.type == String.class &&
                    (request.getPathParams() == null || request.getPathParams().length == 0)) {
                deliverObject(response.getBody(), response.getCode(), request, genericCallback);
            } else {// 没有JsonObject
                if (response.getResult() == null) {
                    Logger.error("Parse to JsonObject error.");
                    deliverJsonError(response.getCode(), request, listener, handler);
                    return;
                }
                // 解析json
                Object object = null;
                try {
                    object = parseJson(request, response.getResult(), genericCallback.type);
                } catch (Exception e) {
                    Logger.error("Json data format error.");
                    deliverJsonError(response.getCode(), request, listener, handler);
                    return;
                }

                // 判断结果
                if (object == null) {
                    Logger.error("Result is empty.");
                    deliverNullResult(response.getCode(), request, genericCallback, handler);
                } else {
                    deliverObject(object, response.getCode(), request, genericCallback);
                    // Stored only after a non-null parse and only when caching was asked for.
                    if (useCache) {
                        setFilter(response);
                    }
                }
            }
        }
    }

    /**
     * With no path keys, the whole object is parsed. Each key selects a child of the current
     * object, and the last element reached is parsed; the walk stops early at a non-object. Keys
     * {"data","list"} on {"data":{"list":[1,2]}} parse [1,2]. On {"data":5}, the walk stops at 5,
     * and 5 is parsed.
     */
    private Object parseJson(ApiError request, JsonObject json, Type type) throws Exception {
        Object result = null;
        JsonObject o = json;
        JsonElement rootObject = null;
        Gson gson = new Gson();
        if (json == null || json.isJsonNull() || !json.isJsonObject()) {
            return result;
        }

        String[] params = request.getPathParams();
        if (params == null || params.length == 0) {
            result = gson.fromJson(json, type);
            return result;
        } else {
            for (int i = 0; i < params.length; i++) {
                // 逐层进入 pathParams 指定的嵌套对象, 不是对象则停止
                if (i > 0) {
                    // A key missing before the last one leaves rootObject null, so this throws
                    // NullPointerException, which callers treat as a format error. A key missing
                    // only at the end passes null to Gson, which returns null, and that is
                    // reported as an empty result.
                    if (!rootObject.isJsonObject()) {
                        break;
                    }
                    o = rootObject.getAsJsonObject();
                }
                rootObject = o.get(params[i]);
                result = rootObject;
            }
            result = gson.fromJson(rootObject, type);
            return result;
        }
    }

    /**
     * Cached data is delivered with code -99 in place of an HTTP status. A String-typed callback
     * gets the cached body whatever the path keys. If parsing fails or yields null, nothing is
     * delivered for this hit, not even onComplete.
     */
    private void deliverCache(ApiError request, CachedResponse cached, ResponseListener listener) {
        if (listener != null) {
            Logger.debug("[CACHE] Response:" + cached.getBody());
            if (cached.getHeaders() != null) {
                listener.onHeaders(cached.getHeaders());
            }
            if (listener instanceof GenericCallback) {
                GenericCallback callback = (GenericCallback) listener;
                if (callback.type == String.class) {
                    deliverObject(cached.getBody(), -99, request, callback);
                } else {
                    Object object = null;
                    try {
                        object = parseJson(request, cached.getResult(), callback.type);
                    } catch (Exception e) {
                        Logger.error("Json cache data format error.");
                    }
                    if (object != null) {
                        deliverObject(object, -99, request, callback);
                    }
                }
            }
        }
    }

    private void deliverFailure(final ApiError request, final Exception exception,
                                final ResponseListener listener, final Handler2 handler) {
        if (HttpClient.debugEnabled) {
            ThrowableExtension.printStackTrace(exception);
        }
        // In either branch the Handler2, if any, runs before onComplete.
        if (request.isMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Response2 error = buildError(exception);
                    if (handler != null) {
                        handler.handle(request, error);
                    }
                    listener.onComplete();
                }
            });
        } else {
            Response2 error = buildError(exception);
            if (handler != null) {
                handler.handle(request, error);
            }
            listener.onComplete();
        }
    }

    /**
     * Maps the exception type to a code: JsonParseException gives -11, SocketTimeoutException -10,
     * any other -13, and null gives -15 with a fixed message. The HTTP code stays 0.
     */
    private Response2 buildError(Exception exception) {
        Response2 error = new Response2();
        if (exception == null) {
            error.setErrorMessage("unknow error");
            error.setErrorCode(-15);
        } else {
            if (exception instanceof JsonParseException) {
                error.setErrorCode(-11);
            } else if (exception instanceof SocketTimeoutException) {
                error.setErrorCode(-10);
            } else {
                error.setErrorCode(-13);
            }
            error.setErrorMessage(exception.getMessage());
        }
        return error;
    }

    /**
     * Shared by the three error builders below. The error reaches only the Handler2; the listener
     * just gets onComplete.
     */
    private void deliverError(final ApiError request, final Response2 response,
                              final ResponseListener listener, final Handler2 handler) {
        if (request.isMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.handle(request, response);
                    }
                    listener.onComplete();
                }
            });
        } else {
            if (handler != null) {
                handler.handle(request, response);
            }
            listener.onComplete();
        }
    }

    private void deliverHttpError(final ApiError request, final Response httpResponse,
                                  final ResponseListener listener, final Handler2 handler) {
        Response2 error = new Response2();
        // Only the HTTP status and message are set; the error code is left at 0.
        error.setHttpCode(httpResponse.code());
        error.setErrorMessage(httpResponse.message());
        deliverError(request, error, listener, handler);
    }

    private void deliverJsonError(final int httpCode, final ApiError request,
                                  final ResponseListener listener, final Handler2 handler) {
        Response2 error = new Response2();
        error.setHttpCode(httpCode);
        // -11 is the same code buildError uses for a JsonParseException.
        error.setErrorCode(-11);
        error.setErrorMessage("json format error.");
        deliverError(request, error, listener, handler);
    }

    private void deliverNullResult(final int httpCode, final ApiError request,
                                   final ResponseListener listener, final Handler2 handler) {
        Response2 error = new Response2();
        error.setHttpCode(httpCode);
        error.setErrorCode(-14);
        error.setErrorMessage("result is null");
        deliverError(request, error, listener, handler);
    }

    private void deliverResult(final JsonBody response, final ResponseListener listener,
                               final Callback2 callback, boolean inMainThread) {
        // inMainThread comes from the request's isMainThread, passed in by handleResponse.
        if (inMainThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        deliver(response, callback);
                    }
                    listener.onComplete();
                }
            });
        } else {
            if (callback != null) {
                deliver(response, callback);
            }
            listener.onComplete();
        }
    }

    private void deliverObject(final Object object, final int code, final ApiError request,
                               final ResponseListener listener) {
        // onData is followed by onComplete on the same thread, in that order.
        if (request.isMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onData(object, code);
                    listener.onComplete();
                }
            });
        } else {
            listener.onData(object, code);
            listener.onComplete();
        }
    }

    /**
     * Downloads a response body to the request's file path. Only a FileCallback listener is
     * accepted; any other type throws IllegalArgumentException, but only after onConnect has
     * already been called.
     */
    @Override
    public void enqueue(final ApiError request, final ResponseListener listener, final Handler2 handler) {
        // 创建请求
        validateRequestHost(request); // 参数验证
        Request okRequest = new RequestBuilder().buildFileRequest(request);

        // 回调处理
        listener.onConnect(request);

        // 创建OkHttpClient
        OkHttpClient.Builder builder = getClient().newBuilder();
        if (listener instanceof FileCallback) {
            // Each network response body is wrapped in a ProgressResponseBody, which is given the
            // listener and the main handler.
            builder.networkInterceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), (FileCallback) listener, mainHandler))
                            .build();
                }
            });
        } else {
            throw new IllegalArgumentException("you must use FileResultCallback to download file");
        }
        Call call = builder.build().newCall(okRequest);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(request, e, listener, handler);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is saved whatever the status code, on OkHttp's callback thread. With an
                // empty file path, saveToFile returns null, and null is delivered as the data.
                File file = CacheUtils.saveToFile(request.getFilePath(), response.body().source());
                if (response.headers() != null) {
                    Headers httpHeaders = Headers.of(response.headers().toMultimap());
                    listener.onHeaders(httpHeaders);
                }
                deliverObject(file, response.code(), request, listener);
                response.body().close();
            }
        });
    }

    /**
     * Requires at least one file. The request is built with the progress listener and never reads
     * or writes the cache.
     */
    @Override
    public void execute(ApiError request, ResponseListener callback, Callback2 req2Resp,
                        Handler2 req2Handler, ProgressListener progress) {
        validateFileRequest(request); // 参数验证
        callback.onConnect(request); // 回调处理

        Request okRequest = new RequestBuilder().buildRequest(request, progress, mainHandler);
        // Callback2 and Handler2 are used only as a pair. If either is null, both are dropped, and
        // failures then reach no handler.
        if (req2Resp != null && req2Handler != null) {
            enqueueCall(callback, req2Resp, req2Handler, request, okRequest, false);//local 设false
        } else {
            enqueueRequest(callback, request, okRequest, false);//local 设false
        }
    }

    private void validateRequest(ApiError request) {
        if (request == null) {
            throw new IllegalArgumentException("request api is null");
        }
        if (TextUtils.isEmpty(request.getBaseUrl())) {
            throw new IllegalArgumentException("request host is empty");
        }
    }

    private void validateRequestHost(ApiError request) {
        if (request == null) {
            throw new IllegalArgumentException("request api is null");
        }
        String builderUrl = request.buildUrl();
        if (TextUtils.isEmpty(builderUrl)) {
            throw new IllegalArgumentException("request host is empty");
        }
    }

    private void validateFileRequest(ApiError request) {
        if (request == null) {
            throw new IllegalArgumentException("request api is null");
        }
        if (TextUtils.isEmpty(request.getBaseUrl())) {
            throw new IllegalArgumentException("request host is empty");
        }
        // A request whose files were all dropped by addFile, because they were missing on disk,
        // fails here.
        if (request.getFiles() == null || request.getFiles().size() == 0) {
            throw new IllegalArgumentException("file must not empty");
        }
    }

    /**
     * 普通缓存策略, 优先读取缓存,
     */
    final class CacheFirstRequester {
        /**
         * With caching on, a cached response is delivered first. While it is within maxAge the
         * network is skipped; otherwise the request is sent too, and the listener gets a second
         * result. onConnect is called only when no cached data was delivered.
         */
        public void fetch(ApiError request, ResponseListener callback, Callback2 req2Resp,
                          Handler2 req2Handler, boolean useCache) {
            validateRequest(request); // 参数验证

            if (useCache) {
                // 从缓存读数据, 有数据则返回
                CachedResponse cachedResponse = readCache(request);
                if (cachedResponse != null) {
                    deliverCache(request, cachedResponse, callback);
                    // 判断是否过期
                    if (CacheUtils.isWithinAge(cachedResponse.getTimestamp(), request.getMaxAge())) {
                        return; // 不过期
                    }
                } else { // 无缓存
                    callback.onConnect(request);
                }
            } else {
                callback.onConnect(request);
            }

            // 创建请求
            Request okRequest = new RequestBuilder().buildRequest(request);
            enqueueCall(callback, req2Resp, req2Handler, request, okRequest, useCache);

        }
    }

    /**
     * 1. 判断是否强制缓存
     * 2. 从磁盘读数据
     * 3. 判断是否过期
     * 4. 创建OkHttp请求
     */
    final class CacheStrategyRequester {

        /**
         * Same flow as the GET requester, except that forceCache also turns on the cache read.
         * Storing the response still depends only on useCache.
         */
        public void fetch(ApiError request, ResponseListener callback, Callback2 req2Resp,
                          Handler2 req2Handler, boolean useCache) {
            validateRequest(request); // 参数验证

            if ((useCache || request.isForceCache())) {//强制使用缓存的，直接使用缓存。
                // 从缓存读数据, 有数据则返回
                CachedResponse cachedResponse = readCache(request);
                if (cachedResponse != null) {
                    deliverCache(request, cachedResponse, callback);
                    // 判断是否过期
                    if (CacheUtils.isWithinAge(cachedResponse.getTimestamp(), request.getMaxAge())) {
                        Logger.debug("Cache response:" + request.buildUrl());
                        return; // 不过期
                    }
                } else { // 无缓存
                    callback.onConnect(request);
                }
            } else {
                callback.onConnect(request);// 不使用缓存
            }

            // 创建请求
            Request okRequest = new RequestBuilder().buildCacheRequest(request);
            if (req2Resp != null && req2Handler != null) {
                enqueueCall(callback, req2Resp, req2Handler, request, okRequest, useCache);
            } else {
                enqueueRequest(callback, request, okRequest, useCache);
            }
        }
    }

    /**
     * Replaces any User-Agent already on the request. A non-empty getLabel() is used as is;
     * otherwise CacheUtils.getUserAgent supplies the value.
     */
    class UserAgentInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request.Builder requestBuilder = originalRequest.newBuilder();
            if (TextUtils.isEmpty(getLabel()))
                requestBuilder.header("User-Agent", CacheUtils.getUserAgent());
            else
                requestBuilder.header("User-Agent", getLabel());
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }
}
