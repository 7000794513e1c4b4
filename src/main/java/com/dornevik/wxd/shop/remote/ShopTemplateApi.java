/*
 * Declares the Retrofit endpoints that the shop decoration and certification screens call. Each
 * returns an RxJava Observable of the raw Retrofit Response, so callers can inspect or unwrap it.
 * The two template endpoints share the key and feature_id pair, so a component fetched with one
 * pair is updated with the same pair.
 */
package com.dornevik.wxd.shop.remote;

import com.dornevik.wxd.shop.remote.response.CertificationResponse;
import com.dornevik.wxd.shop.remote.response.PicAdResponse;
import com.dornevik.wxd.shop.remote.response.ShopDecorationUpdateResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ShopTemplateApi {

    /**
     * GET with key and feature_id as query parameters; the body deserializes into PicAdResponse.
     */
    @GET("wxd.homepage.templates/1.0.0/getByComponentsType")
    Observable<Response<PicAdResponse>> getComponents(@Query("key") String key,
                                             @Query("feature_id") String featureId);

    /**
     * Sends key, feature_id and the component string as form fields; the server's verdict comes
     * back in ShopDecorationUpdateResponse.
     */
    @FormUrlEncoded
    @POST("wxd.homepage.template/1.0.0/updateComponents")
    Observable<Response<ShopDecorationUpdateResponse>> updateComponents(@Field("key") String key,
                                                               @Field("feature_id") String featureId,
                                                               @Field("component") String component);
    /**
     * Every map entry becomes its own form field, so the caller decides the whole field set.
     */
    @FormUrlEncoded
    @POST("wsc.shop.certification.group/1.0.0/submit")
    Observable<Response<CertificationResponse>> submitCertification(@FieldMap Map<String, String> data);

}
