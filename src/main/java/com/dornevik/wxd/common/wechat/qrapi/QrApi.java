/*
 * Holds a single client whose methods each build a request through ApiClient helpers, set its
 * parameters and HTTP method, and pass it with the callback to the inherited request method. Four
 * methods target named platform API methods and ask only for the "response" field. Two call WeChat
 * OAuth endpoints by full URL. The prepay method uses a versioned API method and fills in the app
 * id and client IP itself before sending.
 */
package com.dornevik.wxd.common.wechat.qrapi;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.wechat.entity.PayItem;
import com.dornevik.wxd.common.wechat.entity.QrOrderList;
import com.dornevik.wxd.common.wechat.entity.QrOrderStatisticsList;
import com.dornevik.wxd.common.wechat.entity.QrcodeItem;
import com.dornevik.wxd.common.wechat.entity.WXUserInfo;
import com.youzan.http.ApiError;

import java.util.HashMap;

/**
 * qr code api client
 */
public class QrApi extends ApiClient {

    private static QrApi instance;

    /**
     * Creates the client lazily on the first call; the private constructor does nothing else.
     */
    public static QrApi getInstance() {
        if (instance == null) {
            instance = new QrApi();
        }
        return instance;
    }

    private QrApi() {

    }

    public void fetchPriceStatistics(Context context,
                                     final HashMap<String, String> params, final ApiCallback<QrOrderStatisticsList> apiCallback) {
        ApiError request = createApiRequest("kdt.trades.statistics.qr.price");
        request.setFields(new String[]{"response"});
        request.setParams(params);
        request.setMethod("POST");
        request(context, request, apiCallback);
    }

    public void fetchQrOrders(Context context,
                              final HashMap<String, String> params, final ApiCallback<QrOrderList> apiCallback) {
        ApiError request = createApiRequest("kdt.trades.qr.get");
        request.setFields(new String[]{"response"});
        request.setParams(params);
        request.setMethod("POST");
        request(context, request, apiCallback);
    }

    public void createQrCode(Context context, HashMap<String, String> params,
                             ApiCallback<QrcodeItem> apiCallback) {
        ApiError request = createApiRequest("kdt.pay.qrcode.createqrcode");
        request.setFields(new String[]{"response"});
        request.setParams(params);
        request.setMethod("POST");
        request(context, request, apiCallback);
    }

    public void createUtilityQrCode(final Context context, final HashMap<String, String> params,
                                    final ApiCallback<QrcodeItem> callback) {
        ApiError request = createApiRequest("kdt.utility.qrcode.create");
        request.setFields(new String[]{"response"});
        request.setParams(params);
        request.setMethod("POST");
        request(context, request, callback);
    }

    public void fetchWxUserInfo(Context context, final HashMap<String, String> params, final ApiCallback<WXUserInfo> apiCallback) {
        // Unlike the platform calls, no fields filter is set, because this full URL goes directly
        // to the WeChat userinfo endpoint with whatever params the caller supplies.
        ApiError request = createRequest("https://api.weixin.qq.com/sns/userinfo");
        request.setParams(params);
        request.setMethod("POST");
        request(context, request, apiCallback);

    }

    public void fetchWxAccessToken(Context context, String code, final ApiCallback<WXUserInfo> apiCallback) {
        // code is joined into the query string without URL encoding, so it must already be
        // URL-safe. The token response is delivered to a callback typed as WXUserInfo.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
                + code + "&grant_type=authorization_code";

        ApiError request = createRequest(url);
        request.setMethod("GET");
        request(context, request, apiCallback);
    }

    public void prepayWxApp(final Context context, final HashMap<String, String> params, ApiCallback<PayItem> apiCallback) {
        // params is changed in place: app_id and client_ip are written into the caller's map and
        // overwrite any values already stored under those keys.
        ApiError request = createVersionedRequest("pay.payment.prepay.wxapp", "1.0.1");
        params.put("app_id", "YOUR_PAY_APP_ID");
        params.put("client_ip", "127.0.0.1");
        request.setParams(params);
        request.setFields(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, apiCallback);
    }
}
