/*
 * Passes a WeChat app-payment request from a web page to the WeChat SDK and reports back to the
 * page. handleAction copies the payment fields from the JSON, cleans the callback name and calls
 * payWithWechat. A sent request is announced by posting a CallbackEvent on the default EventBus. A
 * request that can't be sent calls the page's callback directly through a javascript: url.
 */
package com.dornevik.wxd.web.action;

import com.google.gson.JsonObject;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.R;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.model.CallbackEvent;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.youzan.app.core.json.JsonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Pattern;

public class WxPayHandler implements ActionHandler {

    /**
     * Matches dotted JavaScript identifier paths: each part starts with a letter, _ or $, followed
     * by letters, digits, _ or $. For example app.onPay matches, while alert(1) or a;b does not.
     */
    private static final Pattern JS_FUNCTION_NAME =
            Pattern.compile("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*");

    @Override
    public String getActionName() {
        return "doAction";
    }

    @Override
    public boolean handleAction(WebPage webPage, String json) {
        boolean result = false;
        JsonObject jsonObject = JsonUtils.parse(json);
        if ("wx_app_pay".equals(JsonUtils.getString(jsonObject, "action", ""))) {
            String partnerId = JsonUtils.getString(jsonObject, "partnerId", "");
            String prepayId = JsonUtils.getString(jsonObject, "prepayId", "");
            String nonceStr = JsonUtils.getString(jsonObject, "nonceStr", "");
            String timeStamp = JsonUtils.getString(jsonObject, "timeStamp", "");
            String sign = JsonUtils.getString(jsonObject, "sign", "");
            String callback = JsonUtils.getString(jsonObject, "callback", "");
            // A callback that fails the pattern becomes empty, so only a plain function path can
            // be spliced into the script later.
            if (callback == null || !JS_FUNCTION_NAME.matcher(callback).matches()) {
                callback = "";
            }
            payWithWechat(webPage, partnerId, prepayId, nonceStr, timeStamp, sign, callback);
            result = true;
        }
        return result;
    }

    public void payWithWechat(WebPage webPage, String partnerId, String prepayId, String nonceStr,
                              String timeStamp, String sign, String callback) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(webPage.getContext(), "YOUR_WECHAT_APP_ID");

        // Without the WeChat app installed, a toast is shown and neither the event nor the page
        // callback is fired.
        if (!msgApi.isWXAppInstalled()) {
            ToastUtils2.show(R.string.wxd_web_wx_not_installed);
            return;
        }

        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        req.packageValue = "Sign=WXPay";

        boolean result = msgApi.sendReq(req);
        if (result) {
            EventBus.getDefault().post(new CallbackEvent(callback));
        } else {
            // 请求未能发出时，直接回调页面的js方法
            webPage.loadUrl(buildCallbackScript(2, -1, callback, ""));
        }
    }

    /**
     * Example: status 2, result -1, func app.onPay and an empty msg give
     * javascript:app.onPay({'code': 2, 'retCode': -1, 'msg': ''}); func is checked again here
     * because payWithWechat is public and may be called with a name that was never checked.
     */
    private String buildCallbackScript(int status, int result, String func, String msg) {
        if (func == null || !JS_FUNCTION_NAME.matcher(func).matches()) {
            func = "";
        }
        return String.format("%s:%s({'code': %s, 'retCode': %s, 'msg': '%s'});",
                "javascript", func, status, result, msg);
    }
}
