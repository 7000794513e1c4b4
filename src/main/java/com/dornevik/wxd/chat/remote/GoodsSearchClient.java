/*
 * Lazily created singleton client that posts goods search requests to the wxd.goods.search API and
 * hands the parsed result to a callback.
 */
package com.dornevik.wxd.chat.remote;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.goods.api.entity.SupplierNewGoodsListResponse;
import com.youzan.http.ApiError;

import java.util.Map;

public class GoodsSearchClient extends ApiClient {

    private static GoodsSearchClient instance;

    private GoodsSearchClient() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static GoodsSearchClient getInstance() {
        if (instance == null) {
            instance = new GoodsSearchClient();
        }
        return instance;
    }

    public void searchGoods(Context context, Map<String, String> paramsMap, ApiCallback<SupplierNewGoodsListResponse> callback) {
        ApiError request = createApiRequest("wxd.goods.search");
        // Tells the request to read its result from under the response key of the reply.
        request.setResponseKeys(new String[]{"response"});
        request.addParams(paramsMap);
        request.setMethod("POST");
        request(context, request, callback);
    }
}
