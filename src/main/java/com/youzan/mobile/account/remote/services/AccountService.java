/*
 * Declares Retrofit endpoints for account sign-up, password change, admin account info and an
 * access-token limit call, each returning an RxJava 1 Observable of the raw Retrofit Response so
 * callers can inspect the HTTP status themselves.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.AccountInfoResponse;
import com.youzan.mobile.account.remote.response.SignUpResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

@Deprecated
public interface AccountService {
    /**
     * Form-encoded POST: every entry of the params map is sent as a form field in the request
     * body.
     */
    @FormUrlEncoded
    @POST("kdtpartner.account.reg/1.0.0/post")
    Observable<Response<SignUpResponse>> signUp(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("kdtpartner.account.password/1.0.0/update")
    Observable<Response<SuccessOrNotResponse>> changePassword(@FieldMap Map<String, String> params);

    /**
     * Takes no parameters, so any account context must come from the shared client, such as
     * headers or interceptors.
     */
    @GET("kdtpartner.account.admin/1.0.0/get")
    Observable<Response<AccountInfoResponse>> info();

    /**
     * A GET with no arguments whose reply only carries success or failure.
     */
    @GET("kdtpartner.oauth.token/1.0.0/limit")
    Observable<Response<SuccessOrNotResponse>> uniqueAccessToken();

}
