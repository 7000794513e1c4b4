/*
 * Retrofit declarations for two start-up calls: a GET for the start-up ad, sized by screen width,
 * and a form-encoded POST that records the app version. Each returns an Rx Observable of the raw
 * HTTP Response, so callers can read the status code as well as the body.
 */
package com.dornevik.wxd.guide.api;

import com.dornevik.wxd.common.coreentity.SplashADEntity;
import com.dornevik.wxd.common.network.response.CarmenResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SplashApi {

    @GET("wxd.activity.ad.start/1.0.0/get")
    Observable<Response<CarmenResponse<SplashADEntity>>> getSplashAd(
            @Query("screen_width") int screenWidth,
            @Query("os") String osType,
            @Query("version") String version);

    @POST("wxd.version/1.0.0/stamp")
    @FormUrlEncoded
    Observable<Response<SuccessOrNotResponse>> stampVersion(
            @Field("version") String version,
            @Field("type") String osType);
}
