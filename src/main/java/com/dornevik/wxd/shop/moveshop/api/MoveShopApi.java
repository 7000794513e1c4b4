/*
 * Retrofit service for the shop-moving endpoints, each declared as a GET with a relative path.
 * Every method returns an RxJava 1 Observable of the raw Retrofit Response. The body is either a
 * CarmenResponse wrapper or a SuccessOrNotResponse. Callers build it with ServiceProvider.create
 * and chain transformers onto the Observable.
 */
package com.dornevik.wxd.shop.moveshop.api;

import com.dornevik.wxd.common.network.response.CarmenResponse;
import com.dornevik.wxd.shop.moveshop.entity.ShopModel;
import com.dornevik.wxd.shop.moveshop.response.MoveShopGoodsListResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface MoveShopApi {

    @GET("synchronizer.shop/1.0.0/token")
    Observable<Response<CarmenResponse<Map<String, Object>>>> fetchToken();

    /**
     * Both values go out as query parameters, and Retrofit leaves a null one out of the URL.
     */
    @GET("synchronizer.shop/1.0.0/test")
    Observable<Response<SuccessOrNotResponse>> verifyShop(@Query("token") String token,
                                                          @Query("item_id") String itemId);

    @GET("synchronizer.product/1.0.0/list")
    Observable<Response<CarmenResponse<MoveShopGoodsListResponse>>> fetchGoodsList(@Query("page") int page, @Query("size") int size);

    @GET("synchronizer.shop/1.0.0/fetch")
    Observable<Response<CarmenResponse>> fetchShop();

    /**
     * All ids travel in the single ids query string, so the caller decides how they are joined.
     */
    @GET("synchronizer.product/1.0.0/transfer")
    Observable<Response<SuccessOrNotResponse>> transferProducts(@Query("ids") String productIds);

    @GET("synchronizer.product/1.0.0/remove")
    Observable<Response<SuccessOrNotResponse>> removeProducts(@Query("ids") String productIds);

    @GET("synchronizer.shop/1.0.0/get")
    Observable<Response<CarmenResponse<ShopModel>>> getShop();

    @GET("synchronizer.shop/1.0.0/disable")
    Observable<Response<CarmenResponse>> disableShop();
}
