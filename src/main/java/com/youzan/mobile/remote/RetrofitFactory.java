/*
 * Builds Retrofit instances that share HttpClientManager's OkHttpClient and parse bodies with
 * Gson. They accept both RxJava 1 and RxJava 2 return types, and each library's calls are
 * subscribed on its own io scheduler.
 */
package com.youzan.mobile.remote;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

/**
 * Builds a Retrofit instance for the given base URL on the shared client.
 */
public class RetrofitFactory {
    /**
     * A new Retrofit is built on each call. getClient creates the shared client on first use, so a
     * later buildClient does not reach Retrofit instances made earlier.
     */
    public static synchronized Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .client(HttpClientManager.getClient())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(
                        RxJavaCallAdapterFactory.createWithScheduler(
                                Schedulers.io()))
                .addCallAdapterFactory(
                        RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io()))
                .build();
    }

}
