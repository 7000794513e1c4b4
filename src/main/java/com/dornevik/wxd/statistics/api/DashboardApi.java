/*
 * Sends the statistics requests. Each method creates a request for one named server method, adds
 * either a single parameter or a caller-supplied map, and sets the response keys. It then sets
 * POST and hands the request to the inherited request call along with a typed callback. The six
 * dashboard calls use the key "response"; the two goods calls use "response" then "item". One
 * shared instance is created on the first getInstance call.
 */
package com.dornevik.wxd.statistics.api;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.GoodsDetailItem;
import com.dornevik.wxd.statistics.entity.DashboardEarningModel;
import com.dornevik.wxd.statistics.entity.DashboardFlowModel;
import com.dornevik.wxd.statistics.entity.DashboardIncomeListResponse;
import com.dornevik.wxd.statistics.entity.DashboardModel;
import com.dornevik.wxd.statistics.entity.DashboardOrderListResponse;
import com.dornevik.wxd.statistics.entity.DashboardOrderModel;
import com.dornevik.wxd.statistics.ui.DashboardPageVisitResponse;
import com.youzan.http.ApiError;

import java.util.Map;

/**
 * 数据报表统计接口
 */
public class DashboardApi extends ApiClient {

    /**
     * The single shared client; the private constructor stops other code from making more.
     */
    private static DashboardApi instance;

    private DashboardApi() {
    }

    public static DashboardApi getInstance() {
        // Built on first use and returned on every later call.
        if (instance == null) {
            instance = new DashboardApi();
        }
        return instance;
    }

    /**
     * 流量概览
     * 
     * @param context
     * @param interval
     * @param callback
     */
    public void getDashboardFlow(Context context, String interval, ApiCallback<DashboardFlowModel> callback) {
        // Every method follows the same order: create the request for a method name, add
        // parameters, set response keys, set POST, then send.
        ApiError apiError = createApiRequest("kdt.dashboard.flow.detail");
        // The interval string is sent unchanged; callers choose its value.
        apiError.addParam("interval", interval);
        apiError.setResponseKeys(new String[] {
                "response"
        });
        apiError.setMethod("POST");
        request(context, apiError, callback);
    }

    /**
     * 页面访问排行
     * 
     * @param context
     * @param params
     * @param callback
     */
    public void getPageVisitRanking(Context context, Map<String, String> params,
            ApiCallback<DashboardPageVisitResponse> callback) {
        ApiError apiError = createApiRequest("kdt.dashboard.page.visit.ranking");
        // All entries of the caller's map are sent as they are; this method adds no fixed
        // parameters of its own.
        apiError.addParams(params);
        apiError.setResponseKeys(new String[] {
                "response"
        });
        apiError.setMethod("POST");
        // The result is delivered through the callback as a DashboardPageVisitResponse.
        request(context, apiError, callback);
    }

    /**
     * 下单概览
     * 
     * @param context
     * @param interval
     * @param callback
     */
    public void getOrderDetail(Context context, String interval, ApiCallback<DashboardOrderModel> callback) {
        ApiError apiError = createApiRequest("kdt.dashboard.order.detail");
        // Sent as the single parameter, like the flow and income overviews.
        apiError.addParam("interval", interval);
        apiError.setResponseKeys(new String[] {
                "response"
        });
        apiError.setMethod("POST");
        request(context, apiError, callback);
    }

    /**
     * 商品销售排行
     * 
     * @param context
     * @param params
     * @param callback
     */
    public void getItemSalesRanking(Context context, Map<String, String> params, ApiCallback<DashboardOrderListResponse> callback) {
        ApiError apiError = createApiRequest("kdt.dashboard.item.sales.ranking");
        // The caller's map supplies every parameter; the result arrives as a
        // DashboardOrderListResponse.
        apiError.addParams(params);
        apiError.setResponseKeys(new String[]{
                "response"
        });
        apiError.setMethod("POST");
        request(context, apiError, callback);
    }

    /**
     * 收入概览
     * 
     * @param context
     * @param interval
     * @param callback
     */
    public void getIncomeDetail(Context context, String interval, ApiCallback<DashboardEarningModel> callback) {
        // Its result is read into DashboardEarningModel.
        ApiError apiError = createApiRequest("kdt.dashboard.item.income.detail");
        apiError.addParam("interval", interval);
        apiError.setResponseKeys(new String[] {
                "response"
        });
        apiError.setMethod("POST");
        request(context, apiError, callback);
    }

    /**
     * 收入明细
     * 
     * @param context
     * @param params
     * @param callback
     */
    public void getIncomeList(Context context, Map<String, String> params, ApiCallback<DashboardIncomeListResponse> callback) {
        ApiError apiError = createApiRequest("kdt.dashboard.item.income.get");
        // Parameters come wholly from the caller; the callback receives one
        // DashboardIncomeListResponse.
        apiError.addParams(params);
        apiError.setResponseKeys(new String[] {
                "response"
        });
        apiError.setMethod("POST");
        request(context, apiError, callback);
    }

    /**
     * 页面统计
     * 
     * @param context
     * @param fields
     *            today_uv,all_income,normal_income,fx_income,fx_profit,seven_wxd_order,seven_income
     * @param callback
     */
    public void getDashboard(Context context, String fields, ApiCallback<DashboardModel> callback) {
        ApiError apiError = createApiRequest("kdt.dashboard.get");
        // A comma-separated field list, as the javadoc shows; DashboardModel has one member for
        // each of the seven fields listed there.
        apiError.addParam("fields", fields);
        apiError.setResponseKeys(new String[] {
                "response"
        });
        apiError.setMethod("POST");
        request(context, apiError, callback);
    }

    /**
     * 商品详情
     * @param context
     * @param params
     * @param callback
     */
    public void getGoodsDetail(Context context, Map<String, String> params, ApiCallback<GoodsDetailItem> callback){
        ApiError apiError = createApiRequest("kdt.item.get");
        // Uses the two keys "response" and "item", where the dashboard calls use only "response";
        // the keys here are set before the parameters, while the dashboard calls add parameters
        // first.
        apiError.setResponseKeys(new String[] {
                "response","item"
        });
        apiError.addParams(params);
        apiError.setMethod("POST");
        request(context, apiError, callback);
    }

    /**
     * 分销商品对应的父商品
     * @param context
     * @param params
     * @param callback
     */
    public void getFenxiaoGoodsParent(Context context, Map<String, String> params, ApiCallback<FenXiaoGoodsItem> callback){
        ApiError apiError = createApiRequest("kdt.fenxiao.seller.item.parent");
        // Same key pair and call order as getGoodsDetail; the result arrives as a
        // FenXiaoGoodsItem.
        apiError.setResponseKeys(new String[] {
                "response","item"
        });
        apiError.addParams(params);
        apiError.setMethod("POST");
        request(context, apiError, callback);
    }
}
