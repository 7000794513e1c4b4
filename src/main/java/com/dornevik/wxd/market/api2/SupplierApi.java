/*
 * Declares two Retrofit endpoints that return RxJava Observables: a GET that looks up a supplier
 * by the id passed as the supplier_kdt_id query, and a form-encoded POST that adds an item. Each
 * call emits the whole Retrofit Response, so callers can read the HTTP status as well as the
 * parsed body.
 */
package com.dornevik.wxd.market.api2;

import com.dornevik.wxd.market.api.response.SupplierItemResponse;
import com.dornevik.wxd.market.api.response.UnionMarketResponse2;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Supplier 接口
 */

public interface SupplierApi {

    /**
     * 供应商信息
     *
     * @param supplierId 供应商id
     * @return 供应商
     */
    @GET("kdt.fenxiao.supplier.team/1.0.0/get")
    Observable<Response<SupplierItemResponse>> getSupplierTeam(@Query("supplier_kdt_id") String supplierId);

    /**
     * Each map entry is sent as one form field, so the caller supplies every key the server needs.
     */
    @FormUrlEncoded
    @POST("kdt.fenxiao.seller.item/1.0.0/add")
    Observable<Response<UnionMarketResponse2>> addSupplierItem(@FieldMap Map<String, String> body);
}
