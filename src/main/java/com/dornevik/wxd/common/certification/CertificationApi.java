/*
 * Declares the shop certification endpoints as Retrofit calls: one redirect, one detail lookup by
 * kdt_id, and two form posts to a shared pay-adapter path whose request fields choose the
 * operation.
 */
package com.dornevik.wxd.common.certification;

import com.dornevik.kdt.business.team.remote.response.ShopCertifyFilterResponse;
import com.dornevik.kdt.business.team.remote.response.ShopCertifyStatusResponse;
import com.dornevik.wxd.common.business.entity.CertificationDetailResponse;
import com.youzan.mobile.remote.response.BaseResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit service for shop certification. Every call returns an rx Observable wrapping the raw Response,
 * so callers see HTTP status as well as the body.
 */
public interface CertificationApi {

    /**
     * Takes no arguments, so no team or account is passed from the client side.
     */
    @GET("kdtpartner.account.team.certification/1.0.1/redirect")
    Observable<Response<BaseResponse>> redirectToTeamCertification();

    @GET("wsc.shop.certification.group/1.0.0/get")
    Observable<Response<CertificationDetailResponse>> getCertificationDetail(@Query("kdt_id") String kdtId);

    /**
     * Both POST methods hit the same path with the same four form fields and differ only in the
     * response type they decode. The method, service and version values choose what the server
     * runs. The kdtId argument is sent as biz_content, so callers must pass whatever that field
     * needs to hold.
     */
    @FormUrlEncoded
    @POST("youzan.pay.adapter/1.0.0/invoke")
    Observable<Response<ShopCertifyStatusResponse>> getShopCertifyStatus(
            @Field("biz_content") String kdtId,
            @Field("method") String methodName,
            @Field("service") String service,
            @Field("version") String version);

    @FormUrlEncoded
    @POST("youzan.pay.adapter/1.0.0/invoke")
    Observable<Response<ShopCertifyFilterResponse>> getShopCertifyFilter(
            @Field("biz_content") String kdtId,
            @Field("method") String methodName,
            @Field("service") String service,
            @Field("version") String version);

}
