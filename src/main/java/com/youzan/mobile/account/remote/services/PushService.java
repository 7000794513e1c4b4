/*
 * Declares two GET endpoints that set or delete the app's active state, each returning an RxJava 1
 * Observable of the raw Retrofit Response.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface PushService {

    @GET("kdtpartner.app.active/1.0.0/set")
    Observable<Response<SuccessOrNotResponse>>set(@QueryMap Map<String, String> params);

    /**
     * Takes no parameters, unlike set, so the request has no query string.
     */
    @GET("kdtpartner.app.active/1.0.0/delete")
    Observable<Response<SuccessOrNotResponse>> delete();
}
