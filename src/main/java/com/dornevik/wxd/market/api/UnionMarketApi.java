/*
 * Singleton client for adding, listing and deleting union market items. Each call builds a request
 * for one method name, selects the "response" part of the reply, or the "is_success" flag inside
 * it for the deletes, attaches params, sets POST and passes it to the inherited request. Only
 * addUnionItem uses createOauthRequest and addParams; the other three use createApiRequest and
 * setParams.
 */
package com.dornevik.wxd.market.api;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.business.union.UnionMarketResponse;
import com.dornevik.wxd.market.entity.UnionMarketPage;
import com.youzan.http.ApiError;

import java.util.Map;

public class UnionMarketApi extends ApiClient {
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static UnionMarketApi mInstance;

    private UnionMarketApi() {
        super();
    }

    public static UnionMarketApi getInstance() {
        if (mInstance == null) {
            mInstance = new UnionMarketApi();
        }
        return mInstance;
    }

    /**
     * Same endpoint, key and parameter handling as MarketApi.addUnionMarketItem.
     */
    public void addUnionItem(Context context, Map<String, String> params,
                                 ApiCallback<UnionMarketResponse> callback) {
        ApiError apiRequest = createOauthRequest("union.market.item.add");
        apiRequest.setResponseKeys(new String[] { "response" });
        apiRequest.addParams(params);
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    /**
     * The callback receives the Boolean at "is_success" under "response".
     */
    public void deleteUnionItem(Context context, Map<String, String> params,
                                   ApiCallback<Boolean> callback) {
        ApiError apiRequest = createApiRequest("union.market.item.delete");
        apiRequest.setResponseKeys(new String[] { "response", "is_success"});
        apiRequest.setParams(params);
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    /**
     * The whole "response" object is parsed into a UnionMarketPage.
     */
    public void getUnionItems(Context context, Map<String, String> params,
                                              ApiCallback<UnionMarketPage> callback) {
        ApiError apiRequest = createApiRequest("union.market.items.get");
        apiRequest.setResponseKeys(new String[] { "response" });
        apiRequest.setParams(params);
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }

    /**
     * Batch form of deleteUnionItem, with the same Boolean result path.
     */
    public void deleteUnionItems(Context context, Map<String, String> params,
                                           ApiCallback<Boolean> callback) {
        ApiError apiRequest = createApiRequest("union.market.items.delete");
        apiRequest.setResponseKeys(new String[] { "response", "is_success"});
        apiRequest.setParams(params);
        apiRequest.setMethod("POST");
        request(context, apiRequest, callback);
    }
}
