package com.youzan.weex.extend.http;

import e.d.a.a_2;
import e.d.b.i;

import com.youzan.mobile.remote.HttpClientManager;

import okhttp3.OkHttpClient;

/**
 * Lazy initializer that supplies the shared client; the 0 passed to super is the function's arity.
 */
final class ClientProvider extends i implements a_2 {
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
