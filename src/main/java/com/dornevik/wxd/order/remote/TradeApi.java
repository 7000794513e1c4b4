/*
 * Retrofit interface that fetches one trade by tid and returns an Observable of the whole
 * Response, so callers can check the HTTP status as well as the parsed TradeDetailResponse.
 */
package com.dornevik.wxd.order.remote;

import io.reactivex.Observable;

import com.dornevik.wxd.order.remote.response.TradeDetailResponse;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TradeApi {

    @GET("kdt.trade/1.0.0/get")
    Observable<Response<TradeDetailResponse>> getTrade(
            @Query("tid") String tid);

}
