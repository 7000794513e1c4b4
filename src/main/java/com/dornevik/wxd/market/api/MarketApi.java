/*
 * Singleton client for market, union goods and distribution item endpoints. Each method builds a
 * request for one method name, sets response keys that choose which part of the reply is parsed
 * into the callback's type, attaches any params, sets POST and hands it to the inherited request
 * together with the context. The "union." endpoints (union.market.item.add,
 * union.items.repository, union.categories.get) are built with createOauthRequest, the rest with
 * createApiRequest. The first two of these attach params with addParams, while the other methods
 * that take params use setParams.
 */
package com.dornevik.wxd.market.api;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.business.response.UnionGoodsCategoryResponse;
import com.dornevik.wxd.common.business.response.UnionGoodsListResponse;
import com.dornevik.wxd.common.business.union.UnionMarketResponse;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.SupplierNewGoodsListResponse;
import com.dornevik.wxd.market.entity.MarketDisplayResponse;
import com.dornevik.wxd.market.entity.SearchTipsResponse;
import com.dornevik.wxd.market.entity.StockFilterNewCategory;
import com.youzan.http.ApiError;

import java.util.List;
import java.util.Map;

public class MarketApi extends ApiClient {
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static MarketApi mInstance;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private MarketApi() {
        super();
    }

    public static MarketApi getInstance() {
        if (mInstance == null) {
            mInstance = new MarketApi();
        }
        return mInstance;
    }

    public void addUnionMarketItem(Context context, Map<String, String> params, ApiCallback<UnionMarketResponse> callback) {
        // Same endpoint and request setup as UnionMarketApi.addUnionItem.
        ApiError apiRequest = createOauthRequest("union.market.item.add");
        apiRequest.setResponseKeys(new String[]{"response"});
        apiRequest.addParams(params);
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    public void getUnionGoodsList(Context context, Map<String, String> params, ApiCallback<UnionGoodsListResponse> callback) {
        ApiError apiRequest = createOauthRequest("union.items.repository");
        apiRequest.setResponseKeys(new String[]{"response"});
        apiRequest.addParams(params);
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    /**
     * Sends no params; only the method name and the response key are set.
     */
    public void getMarketDisplay(Context context, ApiCallback<MarketDisplayResponse> apiCallback) {
        ApiError apiRequest = createApiRequest("wxd.market.display.get");
        apiRequest.setMethod("POST");
        apiRequest.setResponseKeys(new String[]{"response"});
        request(context, apiRequest, apiCallback);
    }

    public void searchGoods(Context context, Map<String, String> params, ApiCallback<SupplierNewGoodsListResponse> callback) {
        ApiError apiRequest = createApiRequest("wxd.goods.search");
        apiRequest.setResponseKeys(new String[]{"response"});
        apiRequest.setParams(params);
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    public void getFenXiaoSupplierItem(Context context, Map<String, String> params, ApiCallback<FenXiaoGoodsItem> callback){
        ApiError apiRequest = createApiRequest("kdt.fenxiao.supplier.item.get");
        // Two response keys select the "items" value under "response", which is parsed as one
        // FenXiaoGoodsItem.
        apiRequest.setResponseKeys(new String[]{"response", "items"});
        apiRequest.setParams(params);
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    public void searchPrompt(Context context, Map<String, String> params, ApiCallback<SearchTipsResponse> callback) {
        ApiError apiRequest = createApiRequest("kdt.search.prompt.get");
        apiRequest.setResponseKeys(new String[]{"response"});
        apiRequest.setParams(params);
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    /**
     * The "response" value is parsed directly as a list of categories.
     */
    public void getCategories(Context context, ApiCallback<List<StockFilterNewCategory>> apiCallback) {
        ApiError apiRequest = createApiRequest("wxd.categories.get");
        apiRequest.setResponseKeys(new String[]{"response"});
        apiRequest.setMethod("POST");
        request(context, apiRequest, apiCallback);
    }

    public void getFenXiaoSellerItem(Context context, Map<String, String> params, ApiCallback<FenXiaoGoodsItem> callback) {
        ApiError apiRequest = createApiRequest("kdt.fenxiao.seller.item.get");
        // Same nested key path as getFenXiaoSupplierItem, but for the seller endpoint.
        apiRequest.setResponseKeys(new String[]{"response", "items"});
        apiRequest.setParams(params);
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    public void getUnionCategories(Context context, ApiCallback<UnionGoodsCategoryResponse> apiCallback) {
        ApiError apiRequest = createOauthRequest("union.categories.get");
        apiRequest.setResponseKeys(new String[]{"response"});
        apiRequest.setMethod("POST");
        request(context, apiRequest, apiCallback);
    }

    public void showUnionGoods(Context context, Map<String, String> params, ApiCallback<Boolean> apiCallback) {
        ApiError apiRequest = createApiRequest("kdt.shop.setting.showuniongoods");
        // The callback receives the Boolean found at "is_success" under "response".
        apiRequest.setResponseKeys(new String[]{"response", "is_success"});
        apiRequest.setParams(params);
        apiRequest.setMethod("POST");
        request(context, apiRequest, apiCallback);
    }
}
