/*
 * Wraps the cashier, withdrawal, order and fund-summary endpoints, one method each, on a single
 * shared client. Every method follows the same steps. It builds a request for a named endpoint
 * through an inherited factory, attaches any caller parameters, sets the response keys and forces
 * POST. It then hands the request, the Context and the typed callback to the inherited request
 * method. Results reach the caller only through the callback, since every method returns void.
 */
package com.dornevik.wxd.cashier.api;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.business.entity.CashAccountList;
import com.dornevik.wxd.common.business.entity.FxIncomeModel;
import com.dornevik.wxd.common.business.entity.ShopRevenueDetailCategoriesItem;
import com.dornevik.wxd.common.business.entity.ShopRevenueListEntity;
import com.dornevik.wxd.common.business.entity.StateModel;
import com.dornevik.wxd.common.business.entity.UnionFundSummaryEntity;
import com.dornevik.wxd.common.business.entity.UnionOrderListEntity;
import com.dornevik.wxd.common.coreentity.SuccessItem;
import com.dornevik.wxd.order.api.entity.OrderListResponse;
import com.youzan.http.ApiError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashierApi extends ApiClient {

    /**
     * Created on the first getInstance call and kept afterwards; the private constructor makes
     * this the only instance handed out.
     */
    private static CashierApi instance;

    public static CashierApi getInstance() {
        if (instance == null) {
            instance = new CashierApi();
        }
        return instance;
    }

    private CashierApi() {

    }

    //收入详情列表
    public void getRevenueList(Context context, HashMap<String, String> params, ApiCallback<ShopRevenueListEntity> callback) {
        // Built with the OAuth factory, as are the categories and both union calls; applyWithdraw
        // uses the versioned factory with "1.0.1", and the remaining calls use the plain factory.
        ApiError apiRequest = createOauthRequest("kdt.pay.inouts.get");
        // The caller's map goes in through addParams here and in getUnionOrders, while
        // applyWithdraw and getSoldTrades use setParams instead.
        apiRequest.addParams(params);
        apiRequest.setResponseKeys(new String[]{"response"});
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    //提现申请
    public void applyWithdraw(Context context, HashMap<String, String> params, ApiCallback<SuccessItem> callback) {
        // The cash-out screen fills this map with type, money, acct_no and, for bank accounts
        // only, bank_id.
        ApiError apiRequest = createVersionedRequest("pay.withdraw.apply.add", "1.0.1");
        apiRequest.setResponseKeys(new String[]{"response"});
        apiRequest.setParams(params);
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    // 订单查询接口
    public void getSoldTrades(Context context, Map<String, String> data, ApiCallback<OrderListResponse> callback) {
        // Accepts any Map, unlike the HashMap parameter of the other calls that take parameters.
        ApiError apiRequest = createApiRequest("kdt.trades.sold.get");
        apiRequest.setResponseKeys(new String[]{"response"});
        apiRequest.setParams(data);
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    public void getRevenueCategories(Context context, ApiCallback<List<ShopRevenueDetailCategoriesItem>> callback) {
        ApiError apiRequest = createOauthRequest("kdt.pay.inout.categories.get");
        // Two response keys are set here, ending at "categories", and the callback is typed for a
        // bare List of category items rather than a wrapper entity.
        apiRequest.setResponseKeys(new String[]{"response", "categories"});
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    public void getCashAccountList(Context context, ApiCallback<CashAccountList> callback) {
        ApiError apiRequest = createApiRequest("pay.customer.user.card.list.get");
        apiRequest.setResponseKeys(new String[]{"response"});
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    public void getWithdrawState(Context context, ApiCallback<StateModel> callback) {
        ApiError apiRequest = createApiRequest("wxd.pay.withdrawals.state");
        apiRequest.setResponseKeys(new String[]{"response"});
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    public void getUnionOrders(Context context, HashMap<String, String> params, ApiCallback<UnionOrderListEntity> callback) {
        ApiError apiRequest = createOauthRequest("union.orders.get");
        apiRequest.addParams(params);
        apiRequest.setResponseKeys(new String[]{"response"});
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    public void getUnionFundSummary(Context context, ApiCallback<UnionFundSummaryEntity> callback) {
        ApiError apiRequest = createOauthRequest("union.fund.summary");
        apiRequest.setResponseKeys(new String[]{"response"});
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    public void getFxFundSummary(Context context, ApiCallback<FxIncomeModel> callback) {
        ApiError apiRequest = createApiRequest("kdt.fenxiao.fund.summary");
        apiRequest.setResponseKeys(new String[]{"response"});
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }
}
