/*
 * Zero-argument function whose shared INSTANCE returns HttpClientManager.getClient();
 * OkHttpAdapter uses it to create its lazy OkHttp client the first time it is needed.
 */
package com.youzan.weex.extend.http;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.youzan.mobile.remote.HttpClientManager;

import okhttp3.OkHttpClient;

final class ClientProvider extends Lambda implements Function0 {
    public static final ClientProvider INSTANCE = new ClientProvider();

    @Override
    public Object invoke() {
        return createClient();
    }

    public final OkHttpClient createClient() {
        return HttpClientManager.getClient();
    }

    ClientProvider() {
        super(0);
    }

}
