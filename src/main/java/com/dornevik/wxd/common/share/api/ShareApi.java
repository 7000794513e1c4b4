/*
 * Retrofit interface for the fenxiao endpoints used by sharing. It looks up an item's shop ids,
 * follows or unfollows a supplier, fetches a supplier's team info and fetches item images. Each
 * call returns an RxJava Observable of the raw Retrofit Response, so callers see the HTTP status
 * as well as the parsed body.
 */
package com.dornevik.wxd.common.share.api;

import com.dornevik.wxd.common.share.api.response.FenxiaoItemResponse;
import com.dornevik.wxd.common.share.api.response.FollowResponse;
import com.dornevik.wxd.common.share.api.response.ImagesResponse;
import com.dornevik.wxd.common.share.api.response.TeamResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ShareApi {

    /**
     * The fields query is fixed in the path, so only origin_kdt_id and kdt_id are requested; alias
     * is added as a further query parameter.
     */
    @GET("kdt.fenxiao.seller.item/1.0.0/get?fields=origin_kdt_id,kdt_id")
    Observable<Response<FenxiaoItemResponse>> getFenxiaoItem(@Query(value = "alias") String alias);

    /**
     * Form-encoded POST in which the kdtId argument is sent as supplier_id.
     */
    @FormUrlEncoded
    @POST("kdt.fenxiao.enterprise.following.manage/1.0.0/unfollow")
    Observable<Response<FollowResponse>> unfollowSupplier(@Field("supplier_id") String kdtId);

    @FormUrlEncoded
    @POST("kdt.fenxiao.enterprise.following.manage/1.0.0/follow")
    Observable<Response<FollowResponse>> followSupplier(@Field("supplier_id") String kdtId);

    @GET("kdt.fenxiao.supplier.team/1.0.0/get")
    Observable<Response<TeamResponse>> getSupplierTeam(@Query("supplier_kdt_id") String kdtId);

    /**
     * The alias argument is sent as num_iid.
     */
    @GET("kdt.item.images/1.0.0/get")
    Observable<Response<ImagesResponse>> getItemImages(@Query(value = "num_iid") String alias);
}
