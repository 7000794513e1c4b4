/*
 * Singleton client for the shop's own API calls, built on ApiClient. Each fetch method creates a
 * request by API name, asks for the "response" key, sets POST and passes it with the caller's
 * callback to the inherited request method. handleErrorResponse turns a ResultStatus into a toast
 * chosen by its code. One code instead calls notifyRelogin, which goes to a ReloginListener if one
 * is set or else sends a local login broadcast.
 */
package com.dornevik.wxd.common.network.api;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.coreentity.AlertADEntity;
import com.dornevik.wxd.common.coreentity.GlobalInfoItem;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.network.response.ShareScriptResponse;
import com.dornevik.wxd.common.network.response.ShortUrlResponse;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.youzan.http.ApiError;

import java.util.HashMap;
import java.util.Map;

/**
 * 围绕  wxd  的网络请求
 */
public class WxdApi extends ApiClient {

    private static WxdApi instance;

    /**
     * No setter appears in this class, so unless one is assigned elsewhere notifyRelogin sends the
     * app's login broadcast, as ApiClient does for a login error.
     */
    private ReloginListener reloginListener;

    private WxdApi() {
    }

    /**
     * Created on the first call; every later call returns that same instance.
     */
    public static WxdApi getInstance() {
        if (instance == null) {
            instance = new WxdApi();
        }
        return instance;
    }

    /**
     * 获取小店必须的信息
     */
    public void fetchGlobalInfo(Context context, ApiCallback<GlobalInfoItem> callback) {
        ApiError request = createApiRequest("wxd.init.get");
        request.setResponseKeys(new String[]{"response"});
        request.setMethod("POST");
        this.request(context, request, callback);
    }

    /**
     * The code argument is handed on only to a listener; the broadcast Intent carries no extras.
     */
    public void notifyRelogin(Context context, String code) {
        if (reloginListener != null) {
            reloginListener.onRelogin(context, code);
        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.dornevik.account.action.LOGIN"));
        }
    }

    public void handleErrorResponse(Context context, ResultStatus resultStatus) {
        // The message is checked before the code, so a status with code -10 but an empty message
        // still shows the generic failure text rather than the timeout text.
        if (resultStatus == null || StringUtils.isEmpty(resultStatus.getMsg())) {
            ToastUtils.show(context, R.string.request_msg_failed);
        } else {
            // Codes -10 to -15 each map to a fixed string resource, and any other code shows the
            // server's own message.
            switch (resultStatus.getCode()) {
                case -10:
                    ToastUtils.show(context, R.string.request_msg_timeout_error);
                    break;
                case -11:
                case -14:
                    ToastUtils.show(context, R.string.request_msg_response_error);
                    break;
                case -12:
                    ToastUtils.show(context, R.string.request_msg_network_error);
                    break;
                case -13:
                case -15:
                    ToastUtils.show(context, R.string.request_msg_failed);
                    break;

                // This code asks for a new login (notifyRelogin) with a null code and shows no toast.
                case 40010:
                    notifyRelogin(context, null);
                    break;

                default:
                    ToastUtils.show(context, resultStatus.getMsg());
                    break;
            }
        }
    }

    public void fetchShareScript(final Context context, Map<String, String> params, final ApiCallback<ShareScriptResponse> callback) {
        ApiError request = createApiRequest("wxd.item.share.script");
        request.setResponseKeys(new String[]{"response"});
        // The caller's map is added as it stands; this method has no null or size check, unlike
        // validateUrl.
        request.addParams(params);
        request.setMethod("POST");
        this.request(context, request, callback);
    }

    /**
     * 短网址服务接口
     */
    public void shortenUrl(Context context, Map<String, String> params, ApiCallback<ShortUrlResponse> callback) {
        ApiError request = createApiRequest("kdt.utility.url.toShort");
        request.setResponseKeys(new String[]{"response"});
        request.addParams(params);
        request.setMethod("POST");
        this.request(context, request, callback);
    }

    /**
     * 校验对应的url地址是否有效
     */
    public void validateUrl(Context context, HashMap<String, String> params, ApiCallback<Boolean> callback) {
        ApiError request = createApiRequest("kdt.utility.url.validate.get");
        // A null or empty map adds no parameters, and the request is still sent.
        if (params != null && params.size() > 0) {
            request.addParams(params);
        }
        // This is the only method here that lists two response keys, and its callback is typed
        // Boolean rather than an entity.
        request.setResponseKeys(new String[]{"response", "is_success"});
        request.setMethod("POST");
        this.request(context, request, callback);
    }

    /**
     * 获取广告弹窗的数据
     */
    public void fetchAlertAd(Context context, ApiCallback<AlertADEntity> callback) {
        ApiError request = createApiRequest("wxd.activity.alert.get");
        request.setResponseKeys(new String[]{"response"});
        request.setMethod("POST");
        this.request(context, request, callback);
    }

    /**
     * 通用的api请求
     */
    public void requestApi(Context context, String apiName, ApiCallback<JsonObject> callback) {
        // Unlike the other methods, this uses createRequest and sets neither response keys nor a
        // method, so those stay at whatever the created request holds.
        ApiError request = createRequest(apiName);
        this.request(context, request, callback);
    }

    /**
     * A listener, where one is set, takes the place of the login broadcast in notifyRelogin.
     */
    public interface ReloginListener {
        void onRelogin(Context context, String code);
    }
}
