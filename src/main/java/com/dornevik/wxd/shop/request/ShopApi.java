/*
 * Builds and sends the shop's remote API calls through the inherited ApiClient helpers. Each
 * method creates a request for a named service path, then adds parameters, requested fields or the
 * HTTP method as needed. The request and the caller's callback are then handed to sendRequest or
 * request, which deliver the typed result.
 */
package com.dornevik.wxd.shop.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.shop.entity.ShopInfoEntity;
import com.youzan.http.ApiError;

import java.util.HashMap;
import java.util.Map;

public class ShopApi extends ApiClient {

    /**
     * 获取店铺信息
     */
    public void fetchShopInfo(Context context, ApiCallback<ShopInfoEntity> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The app version comes from KeyboardUtils.getAppVersion; type and add_status are fixed
        // values.
        params.put("version", KeyboardUtils.getAppVersion(context));
        params.put("type", "android");
        params.put("add_status", "true");
        ApiError request = createCarmenRequest("kdt.shop/1.0.0/get");
        // Always true here, since three entries were just added.
        if (params != null && params.size() > 0) {
            request.setParams(params);
        }
        request.setFields(new String[]{"response"});
        sendRequest(context, request, true, callback);
    }

    /**
     * 获取团队认证跳转url
     */
    public void fetchTeamCertificationRedirect(Context context, ApiCallback<JsonObject> callback) {
        ApiError request = createCarmenRequest("kdtpartner.account.team.certification/1.0.1/redirect");
        sendRequest(context, request, false, callback);
    }

    /**
     * 提交认证
     */
    public void submitCertification(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
        ApiError request = createCarmenRequest("wsc.shop.certification.group/1.0.0/submit");
        // Null or empty params leave the request without parameters instead of failing.
        if (params != null && params.size() > 0) {
            request.setParams(params);
        }
        request.setMethod("POST");
        sendRequest(context, request, false, callback);
    }


    /**
     * 检查团队名称
     */
    public void checkTeamName(Context context, String teamName, ApiCallback<Integer> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("team_name", teamName);
        ApiError request = createCarmenRequest("wsc.account.teamname/1.0.0/checkreturncode");
        request.setParams(params);
        // Asks for both response and code and goes through request rather than sendRequest, with
        // an Integer callback.
        request.setFields(new String[]{"response", "code"});
        request(context, request, callback);
    }
}
