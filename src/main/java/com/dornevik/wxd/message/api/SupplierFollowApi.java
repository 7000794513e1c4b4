/*
 * Builds and sends the network requests behind the follow-management screens: a notice fetch, a
 * paged list of followed suppliers and an unfollow call. Each method creates a request from the
 * inherited ApiClient helpers and sets POST. It then hands the request, with the caller's context
 * and callback, to the inherited request method, so results come back through ApiCallback. Every
 * caller reaches the one shared instance through getInstance.
 */
package com.dornevik.wxd.message.api;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.business.response.SupplierFollowResponse;
import com.dornevik.wxd.message.entity.FollowSupplierNotice;
import com.youzan.http.ApiError;

import java.util.Map;

public class SupplierFollowApi extends ApiClient {

    private static SupplierFollowApi instance;

    private SupplierFollowApi() {
    }

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static SupplierFollowApi getInstance() {
        if (instance == null) {
            instance = new SupplierFollowApi();
        }

        return instance;
    }

    public void fetchNotice(Context context, ApiCallback<FollowSupplierNotice> callback) {
        ApiError request = createRequest("https://wap.api.example/v2/kdtapp/notice/following.json");
        request.addParam("", "");
        request.setMethod("POST");

        request(context, request, callback);
    }

    public void fetchFollowList(Context context, Map<String, String> map, ApiCallback<SupplierFollowResponse> callback) {
        ApiError request = createApiRequest("kdt.fenxiao.enterprise.following.get");
        request.setResponseKeys(new String[]{"response"});
        // The caller's map supplies page_no, page_size and fields, and FollowSearchActivity also
        // adds keyword.
        request.addParams(map);
        request.setMethod("POST");

        request(context, request, callback);
    }

    public void unfollowSupplier(Context context, Map<String, String> map, ApiCallback<Boolean> callback) {
        ApiError request = createApiRequest("kdt.fenxiao.enterprise.following.manage.unfollow");
        // The key path here goes one step deeper than in fetchFollowList, through response to
        // is_success, and the callback is typed Boolean.
        request.setResponseKeys(new String[]{"response", "is_success"});
        request.addParams(map);
        request.setMethod("POST");

        request(context, request, callback);
    }
}
