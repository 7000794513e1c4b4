/*
 * Declares the three steps of a behaviour (sliding) captcha using RxJava 2. A token comes from
 * fetchCaptchaToken, getCaptchaData uses it to load the puzzle data, and checkCaptcha sends the
 * same token with the user's behaviour data. Each later call needs the token from the first, so
 * they must run in that order.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.model.captcha.SlidingCheckResponse;
import com.youzan.mobile.account.remote.response.CaptchaDataResponse;
import com.youzan.mobile.account.remote.response.CaptchaSessionResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SlidingCaptchaService {

    /**
     * Uses the business type as a query parameter; the token in the parsed response feeds both
     * later calls.
     */
    @GET("api/captcha/get-behavior-captcha-token.json")
    Observable<CaptchaSessionResponse> fetchCaptchaToken(@Query("bizType") int bizType);

    /**
     * Both values go in the query string; captchaType should match the value later sent to
     * checkCaptcha.
     */
    @GET("api/captcha/get-behavior-captcha-data.json")
    Observable<CaptchaDataResponse> getCaptchaData(@Query("token") String token,@Query("captchaType") int captchaType);

    /**
     * Returns the raw Response, unlike the two calls above, so a non-2xx status is emitted, not
     * thrown, and callers must check it.
     */
    @FormUrlEncoded
    @POST("api/captcha/check-behavior-captcha-data.json")
    Observable<Response<SlidingCheckResponse>> checkCaptcha(@Field("token") String token
            , @Field("bizType") int bizType, @Field("captchaType") int captchaType, @Field("userBehaviorData") String userBehaviorData);

}
