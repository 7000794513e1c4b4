/*
 * Shared OkHttp client for the SDK's calls. Its first interceptor puts the current effective token
 * in as the only access_token query parameter for the listed hosts, and wraps every response body
 * in ProgressResponseBody. HostRedirect runs after it. get and post enqueue asynchronously, so
 * callbacks arrive on OkHttp's dispatcher threads, and each timeout is 60 seconds.
 */
package com.youzan.weex.http;

import com.dornevik.wxd.common.network.HostRedirect;
import android.text.TextUtils;

import com.youzan.weex.WeexSdk;
import com.youzan.weex.extend.http.ProgressResponseBody;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    /** The hosts of the SDK's own APIs, the only ones the access token is sent to. */
    private static final List<String> TOKEN_HOSTS = Arrays.asList("open.example", "gateway.example", "auth.example");
    /**
     * Built eagerly when the class loads; every caller shares this one client and its connection
     * pool.
     */
    private static HttpClient instance = new HttpClient();
    private OkHttpClient client;

    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The token is read on each request, so a refreshed token applies to the
                        // next call and to retries.
                        String token = WeexSdk.getEffectiveToken();
                        Response response;
                        if (TextUtils.isEmpty(token) || !TOKEN_HOSTS.contains(chain.request().url().host())) {
                            // With no token, or for a host other than the SDK's own APIs, the
                            // request goes out unchanged, keeping any access_token already in its url.
                            response = chain.proceed(chain.request());
                        } else {
                            Request original = chain.request();
                            // 重新添加 access_token
                            HttpUrl originalHttpUrl = original.url();
                            // Every existing access_token is removed before one fresh value is
                            // added. For example, "?a=1&access_token=old" becomes
                            // "?a=1&access_token=new".
                            HttpUrl toUrl = originalHttpUrl.newBuilder()
                                    .removeAllQueryParameters("access_token")
                                    .build();

                            HttpUrl url = toUrl.newBuilder()
                                    .addQueryParameter("access_token", token)
                                    .build();
                            Request request = original.newBuilder().url(url).build();
                            response = chain.proceed(request);
                        }
                        // Both branches wrap the body in ProgressResponseBody with no listener.
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), null))
                                .build();
                    }
                })
                // after the token is decided on the host the caller gave
                .addInterceptor(new HostRedirect());
        // 设置超时
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);

        client = builder.build();
    }

    public static HttpClient getInstance() {
        return instance;
    }

    public void get(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // Asynchronous, so the callback runs later on a dispatcher thread.
        client.newCall(request).enqueue(callback);
    }

    /**
     * Each form field is the value's toString, and a null map sends an empty form.
     */
    public void post(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            Set<String> sets = params.keySet();
            for (String key : sets) {
                builder.add(key, params.get(key).toString());
            }
        }
        // post 直接遵循标准格式请求参数
        FormBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }

}
