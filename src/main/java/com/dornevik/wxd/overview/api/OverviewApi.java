/*
 * Lazily created single instance over ApiClient that issues the overview screen's requests:
 * activity helper tips, a new-enterprise check, the current shop, the lock script and the
 * emergency notice. Each method builds a request by API name, sets a response key path, sets POST
 * and passes the request, context and callback to request. The key paths differ: most stop at
 * "response", while two go one level deeper, such as "has_new" for the Boolean callback.
 */
package com.dornevik.wxd.overview.api;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.business.entity.NoticeEntity;
import com.dornevik.wxd.common.business.entity.ShopLockEntity;
import com.dornevik.wxd.common.business.entity.WebTipModel;
import com.dornevik.wxd.common.coreentity.ShopItem;
import com.youzan.http.ApiError;

import java.util.HashMap;
import java.util.Map;

public class OverviewApi extends ApiClient {

    private static OverviewApi instance;

    private OverviewApi() {
    }

    /**
     * Built on the first call, and the same object is returned afterwards.
     */
    public static OverviewApi getInstance() {
        if (instance == null) {
            instance = new OverviewApi();
        }

        return instance;
    }

    public void getActivityHelper(Context context, Map<String, String> params,
                                  ApiCallback<WebTipModel> callback) {
        ApiError request = createApiRequest("wxd.activity.helper.get");
        request.setResponseKeys(new String[]{"response"});
        request.setMethod("POST");
        // Caller-supplied parameters are added to the request unchanged.
        request.addParams(params);
        request(context, request, callback);
    }

    public void hasNewEnterprise(Context context, ApiCallback<Boolean> callback) {
        ApiError request = createApiRequest("wxd.shop.enterprise.hasNew");
        request.setResponseKeys(new String[]{"response", "has_new"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    public void getCurrentShop(Context context, ApiCallback<ShopItem> callback) {
        ApiError request = createApiRequest("wxd.shop.getcurrent");
        request.setResponseKeys(new String[]{"response",  "shop"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    public void getLockScript(Context context, HashMap<String, String> paras, ApiCallback<ShopLockEntity> callback) {
        // Unlike the other calls, this one is created with createOauthRequest rather than
        // createApiRequest.
        ApiError request = createOauthRequest("wxd.lock.script");
        request.setResponseKeys(new String[]{"response"});
        request.addParams(paras);
        request.setMethod("POST");
        request(context, request, callback);
    }

    public void getEmergencyNotice(Context context, ApiCallback<NoticeEntity> callback) {
        ApiError request = createApiRequest("kdt.notice.emergency.get");
        // Sends a fixed notice key, so callers pass no parameters.
        request.addParam("key", "notice.emergency.wxd");
        request.setResponseKeys(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, callback);
    }
}
