/*
 * Retrofit declaration of one GET request that fetches the current shop, limited to the requested
 * fields, as an Rx Observable.
 */
package com.dornevik.wxd.guide.api;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import com.dornevik.wxd.guide.entity.GuideShopResponse;

public interface GuideApi {
    @GET("wxd.shop/1.0.0/getcurrent")
    Observable<Response<GuideShopResponse>> getCurrentShop(
            @Query("fields") String fields
    );
}
