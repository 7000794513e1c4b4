/*
 * Declares endpoints to send and verify SMS captchas and to read the server time, returning RxJava
 * 1 Observables of raw Retrofit Responses.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.ServerTimeResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.response.VerifyCaptchaResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

@Deprecated
public interface CaptchaService {

    /**
     * Each params entry becomes a URL query parameter of the GET request.
     */
    @GET("kdt.auth.sms/1.0.0/send")
    Observable<Response<SuccessOrNotResponse>> retrieveCaptcha(@QueryMap Map<String, String> params);

    @GET("kdt.auth.sms/1.0.0/valid")
    Observable<Response<VerifyCaptchaResponse>> verifyCaptcha(@QueryMap Map<String, String> params);

    /**
     * Takes no arguments and returns the server time response.
     */
    @GET("kdt.utility.time/1.0.0/get")
    Observable<Response<ServerTimeResponse>> retrieveServerTime();
}
