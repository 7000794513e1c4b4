/*
 * Wraps goods-related server calls behind one shared instance. Each public method builds a request
 * for a named API method with createApiRequest, or with createVersionedRequest where a version is
 * fixed, sets a response path, passes the caller's parameter map, sets POST, and hands the request
 * and callback to the inherited request method. The response path and the callback's type go
 * together: paths ending in is_success pair with ApiCallback<Boolean>, paths ending in item with
 * item entities, and the bare response path with a whole response object. No method returns a
 * value; results arrive only through the callback.
 */
package com.dornevik.wxd.goods.api;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.GoodsDetailItem;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.goods.entity.FenXiaoGoodsResponse;
import com.dornevik.wxd.business.goods.entity.GoodsCategoryItem;
import com.dornevik.wxd.business.goods.entity.RetrieveDisplayItemCountResponse;
import com.youzan.http.ApiError;

import java.util.List;
import java.util.Map;

public class GoodsApi extends ApiClient {

    /**
     * Set by getInstance and kept in this static field for reuse.
     */
    private static GoodsApi sInstance;

    /**
     * Private so that instances come only from getInstance.
     */
    private GoodsApi() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; the null check
     * runs without locking.
     */
    public static GoodsApi getInstance() {
        if (sInstance == null) {
            sInstance = new GoodsApi();
        }
        return sInstance;
    }

    /**
     * The value at response then is_success reaches the callback as a Boolean; the parameter map
     * is passed on as given, with no checks here.
     */
    public void setItemTagFlag(Context context, Map<String, String> parameters, ApiCallback<Boolean> callback) {
        ApiError request = createApiRequest("kdt.item.tag.flag");
        request.setResponsePath(new String[]{"response", "is_success"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    /**
     * Reads the tags array under response as a list of GoodsTagItem.
     */
    public void getItemTags(Context context, Map<String, String> parameters, ApiCallback<List<GoodsTagItem>> callback) {
        ApiError request = createApiRequest("kdt.itemcategories.tags.get");
        request.setResponsePath(new String[]{"response", "tags"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    /**
     * Unlike the update and delete tag calls, the path stops at response, so the whole response
     * object is read as the new GoodsTagItem.
     */
    public void addItemTag(Context context, Map<String, String> parameters, ApiCallback<GoodsTagItem> callback) {
        ApiError request = createApiRequest("kdt.itemcategories.tag.add");
        request.setResponsePath(new String[]{"response"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    public void updateItemTag(Context context, Map<String, String> parameters, ApiCallback<Boolean> callback) {
        ApiError request = createApiRequest("kdt.itemcategories.tag.update");
        request.setResponsePath(new String[]{"response", "is_success"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    /**
     * Differs from updateItemTag only in the method name kdt.item.tag.update.queue; parameters and
     * result shape are the same.
     */
    public void updateItemTagQueued(Context context, Map<String, String> parameters, ApiCallback<Boolean> callback) {
        ApiError request = createApiRequest("kdt.item.tag.update.queue");
        request.setResponsePath(new String[]{"response", "is_success"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    public void deleteItemTag(Context context, Map<String, String> parameters, ApiCallback<Boolean> callback) {
        ApiError request = createApiRequest("kdt.itemcategories.tag.delete");
        request.setResponsePath(new String[]{"response", "is_success"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    /**
     * Only the num_iid field inside the returned item reaches the callback, as an Integer, not the
     * full item.
     */
    public void delistItem(Context context, Map<String, String> parameters, ApiCallback<Integer> callback) {
        ApiError request = createApiRequest("kdt.item.update.delisting");
        request.setResponsePath(new String[]{"response", "item", "num_iid"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    /**
     * Hands back the full item as GoodsDetailItem, whereas delistItem gives only its id.
     */
    public void listItem(Context context, Map<String, String> parameters, ApiCallback<GoodsDetailItem> callback) {
        ApiError request = createApiRequest("kdt.item.update.listing");
        request.setResponsePath(new String[]{"response", "item"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    public void deleteItem(Context context, Map<String, String> parameters, ApiCallback<Boolean> callback) {
        ApiError request = createApiRequest("kdt.item.delete");
        request.setResponsePath(new String[]{"response", "is_success"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    /**
     * This call and deleteItems, unlistItems and listItems use kdt.items.* method names and all
     * return just the is_success flag.
     */
    public void delistItems(Context context, Map<String, String> parameters, ApiCallback<Boolean> callback) {
        ApiError request = createApiRequest("kdt.items.update.delisting");
        request.setResponsePath(new String[]{"response", "is_success"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    public void deleteItems(Context context, Map<String, String> parameters, ApiCallback<Boolean> callback) {
        ApiError request = createApiRequest("kdt.items.delete");
        request.setResponsePath(new String[]{"response", "is_success"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    public void unlistItems(Context context, Map<String, String> parameters, ApiCallback<Boolean> callback) {
        ApiError request = createApiRequest("kdt.items.update.no");
        request.setResponsePath(new String[]{"response", "is_success"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    public void listItems(Context context, Map<String, String> parameters, ApiCallback<Boolean> callback) {
        ApiError request = createApiRequest("kdt.items.update.listing");
        request.setResponsePath(new String[]{"response", "is_success"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    /**
     * The only call without parameters: setParams is never called, so the request carries only
     * what createApiRequest sets up.
     */
    public void getCategories(Context context, ApiCallback<List<GoodsCategoryItem>> callback) {
        ApiError request = createApiRequest("kdt.itemcategories.get");
        request.setResponsePath(new String[]{"response", "categories"});
        request.setMethod("POST");

        request(context, request, callback);
    }

    public void fetchItem(Context context, Map<String, String> parameters, ApiCallback<GoodsDetailItem> callback) {
        ApiError request = createApiRequest("kdt.item.get");
        request.setResponsePath(new String[]{"response", "item"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    /**
     * Fetch and update of a distribution item both read response then item as FenXiaoGoodsItem.
     */
    public void fetchFenXiaoItem(Context context, Map<String, String> parameters, ApiCallback<FenXiaoGoodsItem> callback) {
        ApiError request = createApiRequest("kdt.fenxiao.seller.item.get");
        request.setResponsePath(new String[]{"response", "item"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    public void updateFenXiaoItem(Context context, Map<String, String> parameters, ApiCallback<FenXiaoGoodsItem> callback) {
        ApiError request = createApiRequest("kdt.fenxiao.seller.item.update");
        request.setResponsePath(new String[]{"response", "item"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    /**
     * Reads the items array under response as a list of FenXiaoGoodsItem.
     */
    public void fetchRecommendItems(Context context, Map<String, String> parameters,
            ApiCallback<List<FenXiaoGoodsItem>> callback) {
        ApiError request = createApiRequest("wxd.activity.items.recommend.get");
        request.setResponsePath(new String[]{"response", "items"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    public void fetchDisplayItemCount(Context context, Map<String, String> parameters,
            ApiCallback<RetrieveDisplayItemCountResponse> callback) {
        // Pinned to version 2.0.0 through createVersionedRequest; the whole response maps to
        // RetrieveDisplayItemCountResponse.
        ApiError request = createVersionedRequest("kdt.dashboard.item.display.num", "2.0.0");
        request.setResponsePath(new String[]{"response"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    /**
     * addItem and updateItem share the same shape and both hand back the item as GoodsDetailItem.
     */
    public void addItem(Context context, Map<String, String> parameters, ApiCallback<GoodsDetailItem> callback) {
        ApiError request = createApiRequest("kdt.item.add");
        request.setResponsePath(new String[]{"response", "item"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    public void updateItem(Context context, Map<String, String> parameters, ApiCallback<GoodsDetailItem> callback) {
        ApiError request = createApiRequest("kdt.item.update");
        request.setResponsePath(new String[]{"response", "item"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    /**
     * Yields only the is_success flag, like the tag and batch calls.
     */
    public void syncGoodsHash(Context context, Map<String, String> parameters, ApiCallback<Boolean> callback) {
        ApiError request = createApiRequest("kdt.fenxiao.seller.item.syncSellerGoodsHash");
        request.setResponsePath(new String[]{"response", "is_success"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

    public void fetchFenXiaoItems(Context context, Map<String, String> parameters,
            ApiCallback<FenXiaoGoodsResponse> callback) {
        // Pinned to version 1.1.0; the whole response is read as FenXiaoGoodsResponse, unlike
        // fetchRecommendItems which reads only the items array.
        ApiError request = createVersionedRequest("wxd.items.get", "1.1.0");
        request.setResponsePath(new String[]{"response"});
        request.setParams(parameters);
        request.setMethod("POST");

        request(context, request, callback);
    }

}
