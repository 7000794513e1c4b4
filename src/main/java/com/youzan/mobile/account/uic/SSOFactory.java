/*
 * Builds one shared Retrofit for the SSO base URL on the first create call, then reuses it to
 * create every later service proxy.
 */
package com.youzan.mobile.account.uic;

import com.youzan.mobile.remote.RetrofitFactory;

import retrofit2.Retrofit;

public class SSOFactory {

    private static final String SSO_URL = "https://uic.shop-platform.example/";

    private static Retrofit retrofit;

    public static <T> T create(Class<T> c) {
        if (retrofit == null) {
            retrofit = RetrofitFactory.createRetrofit(SSO_URL);
        }
        return retrofit.create(c);
    }


}
