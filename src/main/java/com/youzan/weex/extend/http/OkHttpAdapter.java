/*
 * Serves Weex HTTP requests through OkHttp. sendRequest fills in a default method, signals start,
 * builds the OkHttp request with an upload-progress listener, and enqueues it. The callback then
 * turns the outcome into a WXResponse and passes it to the listener's onHttpFinish. Transport
 * failures and body read errors both come back with errorCode and statusCode set to -100. A null
 * listener simply receives no events.
 */
package com.youzan.weex.extend.http;

import android.text.TextUtils;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import com.youzan.weex.WeexLogger;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkHttpAdapter implements IWXHttpAdapter {

    static final KProperty[] properties = new KProperty[]{
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OkHttpAdapter.class), "remoteHttpClient", "getRemoteHttpClient()Lokhttp3/OkHttpClient;"))};

    /**
     * Sentinel placed in both errorCode and statusCode when no HTTP response was obtained, kept
     * apart from any real HTTP status.
     */
    private final int errorCode = -100;

    /**
     * Filled from ClientProvider on the first getRemoteHttpClient call and reused on every call
     * after that.
     */
    private final Lazy remoteHttpClient = LazyKt.lazy(ClientProvider.INSTANCE);

    public final int getErrorCode() {
        return errorCode;
    }

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        // A null request or an empty URL is dropped silently, and no listener callback fires.
        if (request != null && !TextUtils.isEmpty(request.url)) {
            String method = request.method;
            // A missing method is written into the caller's request object itself before the
            // OkHttp request is built.
            if (method == null || method.length() == 0) {
                request.method = HttpConstants.DEFAULT_METHOD;
            }
            if (listener != null) {
                listener.onHttpStart();
            }
            UploadProgressListener progressListener = new UploadProgressListener(listener);
            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(e, "e");
                    WXResponse response = new WXResponse();
                    response.errorCode = String.valueOf(getErrorCode());
                    response.statusCode = String.valueOf(getErrorCode());
                    response.errorMsg = e.getMessage();
                    if (listener != null) {
                        listener.onHttpFinish(response);
                    }
                    WeexLogger.logError(request.url + " 请求失败: " + e.getMessage());
                    WeexLogger.logException(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(response, "response");
                    WXResponse wxResponse = new WXResponse();
                    wxResponse.statusCode = String.valueOf(response.code());
                    try {
                    // A 2xx response keeps its raw bytes in originalData. Any other code becomes
                    // errorCode, and the body text becomes errorMsg, with fixed fallback text used
                    // when there is no body.
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        byte[] data = body != null ? body.bytes() : null;
                        wxResponse.originalData = data;
                    } else {
                        wxResponse.errorCode = String.valueOf(response.code());
                        String errorMessage = "未知错误";
                        ResponseBody body = response.body();
                        if (body != null) {
                            // body.string() can throw IOException, which is reported through
                            // onFailure.
                            String string = body.string();
                            if (string != null) {
                                errorMessage = string;
                            }
                        }
                        wxResponse.errorMsg = errorMessage;
                    }
                    } catch (IOException e) {
                        // Reading either body can throw. Routing the exception to onFailure
                        // produces the -100 response and the logging, and the return stops
                        // onHttpFinish from firing a second time.
                        onFailure(call, e);
                        return;
                    }
                    if (listener != null) {
                        listener.onHttpFinish(wxResponse);
                    }
                }
            };
            Request requestObj = RequestBuilder.buildRequest(request, progressListener);
            // enqueue runs the call asynchronously, so listener callbacks arrive on OkHttp's
            // dispatcher threads, not the caller's thread.
            getRemoteHttpClient().newCall(requestObj).enqueue(callback);
        }
    }

    public final OkHttpClient getRemoteHttpClient() {
        Lazy clientLazy = this.remoteHttpClient;
        KProperty property = OkHttpAdapter.properties[0];
        return (OkHttpClient) clientLazy.getValue();
    }


}
