/*
 * Retrofit interface for two form-encoded POST calls. One fetches configs using the client and
 * version fields plus an access token; the other exchanges a client id and secret for that token.
 * Each returns an RxJava Observable of the full Retrofit Response, so the HTTP status stays
 * visible.
 */
package com.youzan.mobile.config.remote;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ConfigService {
    @FormUrlEncoded
    @POST("wsc.appconfigs/1.0.2/get")
    Observable<Response<ConfigResponse>> fetchConfigs(@Field("sdkVersion") String sdkVersion, @Field("os") String os, @Field("mobile") String mobile, @Field("extras") String extras, @Field("version") String version, @Field("configKey") String configKey, @Field("localVersionId") int localVersionId, @Field("access_token") String accessToken);

    @FormUrlEncoded
    @POST("open/initToken")
    Observable<Response<AccessTokenResponse>> fetchAccessToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret);
}
