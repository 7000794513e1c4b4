package com.dornevik.wxd.goods.remote;

import com.dornevik.wxd.goods.remote.response.GoodsResponse;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Distribution goods of the seller, looked up by alias.
 */
public interface GoodsService {

    @GET("kdt.fenxiao.seller.item/1.0.0/get")
    Observable<Response<GoodsResponse>> getGoodsByAlias(@Query("alias") String alias, @Query("kdt_id") String kdtId);

    @GET("kdt.fenxiao.seller.item/1.0.0/get")
    Observable<Response<GoodsResponse>> getGoodsByAlias(@Query("alias") String alias);
}
