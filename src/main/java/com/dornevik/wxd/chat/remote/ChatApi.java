/*
 * Retrofit endpoints that fetch the product and order briefs shown in supplier chats, each scoped
 * by the supplier's kdt id; results are wrapped in Response, so the whole HTTP response reaches
 * the stream rather than only the body.
 */
package com.dornevik.wxd.chat.remote;

import com.dornevik.wxd.chat.remote.response.GoodsChatResponse;
import com.dornevik.wxd.chat.remote.response.OrderChatResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ChatApi {
    @GET("kdt.fenxiao.supplier.itembrief/1.0.0/get")
    Observable<Response<GoodsChatResponse>> fetchGoodsItemBrief(
            @Query("alias") String alias,
            @Query("supplier_kdt_id") String supplierKdtId
    );
    @GET("kdt.fenxiao.seller.trade.itembrief/1.0.0/get")
    Observable<Response<OrderChatResponse>> fetchOrderItemBrief(
            @Query("buyer_order_no") String orderNo,
            @Query("supplier_kdt_id") String supplierKdtId
    );
}
