package com.dornevik.wxd.common.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points every host the app calls at another server: the system property
 * "wxd.server" (e.g. http://127.0.0.1:8080). Unset, requests go where the code sends them.
 * The original host travels in the X-Original-Host header.
 */
public class HostRedirect implements Interceptor {
    public static final String SETTING = "wxd.server";

    /** A client builder that follows the setting. */
    public static OkHttpClient.Builder builder() {
        return new OkHttpClient.Builder().addInterceptor(new HostRedirect());
    }

    public static String rewrite(String url) {
        String server = System.getProperty(SETTING);
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (server == null || server.isEmpty() || parsed == null) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(server);
        return parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty(SETTING);
        if (server == null || server.isEmpty()) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .url(rewrite(request.url().toString()))
                .header("X-Original-Host", request.url().host())
                .build());
    }
}
