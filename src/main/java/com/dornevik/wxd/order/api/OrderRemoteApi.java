/*
 * A singleton client for the order backend. Each method names an endpoint through an ApiClient
 * factory and fills the request with params, a response path and an HTTP method. It then sends the
 * request with the caller's ApiCallback, so results arrive only through that callback. The
 * response path names the nested keys whose content matches the callback's type; for example,
 * {"response","trade"} pairs with a TradesItem callback. Most calls use request(). fetchTradesList
 * and fetchCloseReasons use sendRequest with a refresh flag instead.
 */
package com.dornevik.wxd.order.api;

import android.content.Context;

import com.google.gson.JsonObject;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.coreentity.SuccessItem;
import com.dornevik.wxd.order.api.entity.OrderListResponse;
import com.dornevik.wxd.order.entity.CloseReasonModel;
import com.dornevik.wxd.order.entity.OrderCategory;
import com.dornevik.wxd.order.entity.OrdersCountModel;
import com.dornevik.wxd.order.entity.PriceLastUpdateEntity;
import com.dornevik.wxd.order.entity.TradesItem;
import com.dornevik.wxd.order.entity.TradesListEntity;
import com.youzan.http.ApiError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderRemoteApi extends ApiClient {

    /**
     * Created on the first getInstance() call, without locking.
     */
    private static OrderRemoteApi instance;

    /**
     * Private, so getInstance() is the way to obtain one.
     */
    private OrderRemoteApi() {

    }

    public static OrderRemoteApi getInstance() {
        if (instance == null) {
            instance = new OrderRemoteApi();
        }
        return instance;
    }

    public void fetchOrderCategories(Context context, ApiCallback<List<OrderCategory>> callback) {

        ApiError request = createApiRequest("kdt.tradecategories.get");
        // The categories key under response lines up with the List<OrderCategory> callback type.
        request.setResponsePath(new String[]{"response", "categories"});
        request.setMethod("POST");

        request(context, request, callback);
    }

    public void fetchSoldTrades(Context context, Map<String, String> data, ApiCallback<OrderListResponse> callback) {
        ApiError request = createApiRequest("kdt.trades.sold.get");
        request.setResponsePath(new String[]{"response"});
        request.setParams(data);
        request.setMethod("POST");
        request(context, request, callback);
    }

    public void fetchTradesList(Context context, boolean forceRefresh, Map<String, String> data, ApiCallback<TradesListEntity> callback) {
        // Same endpoint, path and method as fetchSoldTrades. The differences are the
        // TradesListEntity result type and the forceRefresh flag passed to sendRequest.
        ApiError request = createApiRequest("kdt.trades.sold.get");
        request.setResponsePath(new String[]{"response"});
        request.setParams(data);
        request.setMethod("POST");
        sendRequest(context, request, forceRefresh, callback);
    }

    public void confirmOnlineShipping(Context context, Map<String, String> data, ApiCallback<SuccessItem> callback) {
        ApiError request = createApiRequest("kdt.logistics.online.confirm");
        request.setParams(data);
        // The shipping object is read into a SuccessItem.
        request.setResponsePath(new String[]{"response", "shipping"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    public void updateTradeMemo(Context context, Map<String, String> data, ApiCallback<TradesItem> callback) {
        ApiError request = createApiRequest("kdt.trade.memo.update");
        request.setParams(data);
        request.setResponsePath(new String[]{"response", "trade"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    ///kdt.trade.price.lastupdate.get 商户改价: 查询用户商家的最后一次改价记录.
    public void fetchPriceLastUpdate(Context context, Map<String, String> data, ApiCallback<PriceLastUpdateEntity> callback) {
        ApiError request = createApiRequest("kdt.trade.price.lastupdate.get");
        request.setParams(data);
        request.setResponsePath(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    public void updatePrice(Context context, Map<String, String> data, ApiCallback<JsonObject> callback) {
        // The callback receives the response as a raw JsonObject, with no typed model.
        ApiError request = createApiRequest("kdt.trade.price.update");
        request.setParams(data);
        request.setResponsePath(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    public void closeTrade(Context context, Map<String, String> data, ApiCallback<TradesItem> callback) {

        // The only call here pinned to an explicit version, 2.0.0, through createVersionedRequest
        // instead of createApiRequest.
        ApiError request = createVersionedRequest("kdt.trade.close", "2.0.0");

        request.setParams(data);
        request.setResponsePath(new String[]{"response", "trade"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    public void fetchCloseReasons(Context context, ApiCallback<List<CloseReasonModel>> callback) {
        // No HTTP method is set, so whatever default createRequest or sendRequest uses applies.
        // The refresh flag, which fetchTradesList takes as forceRefresh, is fixed to true for
        // every call.
        ApiError request = createRequest(3, "wsc.trade.closereasons.get");
        request.setResponsePath(new String[]{"response", "close_reasons"});
        sendRequest(context, request, true, callback);
    }

    /**
     * 用户和订单的统计数量
     */
    public void fetchBuyerCount(Context context, Map<String, String> params, ApiCallback<OrdersCountModel> callback) {
        ApiError request = createApiRequest("kdt.trade.buyer.count.get");
        request.setParams(params);
        request.setResponsePath(new String[]{"response"});
        // The only request in this class sent as GET.
        request.setMethod("GET");
        request(context, request, callback);
    }

    /**
     * kdt.users.weixin.follower.remark.update
     * 修改备注关注
     */
    public void updateFollowerRemark(Context context, HashMap<String, String> params, ApiCallback<SuccessItem> callback) {
        // Takes a HashMap rather than a Map, and the whole response becomes a SuccessItem.
        ApiError request = createApiRequest("kdt.users.weixin.follower.remark.update");
        request.setParams(params);
        request.setResponsePath(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * kdt.users.register.buyer.remark.update
     * 修改备注账户
     */
    public void updateBuyerRemark(Context context, HashMap<String, String> params, ApiCallback<SuccessItem> callback) {
        // Built the same way as updateFollowerRemark, but for a different remark endpoint.
        ApiError request = createApiRequest("kdt.users.register.buyer.remark.update");
        request.setParams(params);
        request.setResponsePath(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, callback);
    }

}
