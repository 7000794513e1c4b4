/*
 * Retrofit interface that posts a client id and secret as a form to the init-token endpoint and
 * emits the raw response body as a string.
 */
package com.youzan.mobile.account.uic;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface OpenTokenService {

    @FormUrlEncoded
    @POST("/sso/open/initToken")
    Observable<Response<String>> fetchInitToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret);

}
