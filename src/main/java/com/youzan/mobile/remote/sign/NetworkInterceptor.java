package com.youzan.mobile.remote.sign;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Signs each gateway request (its form or query parameters) before it goes out. */
public class NetworkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(RequestSigner.signRequest(chain.request()));
    }
}
