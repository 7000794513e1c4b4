/*
 * Shows a goods page with its SKU selector in the shared in-app browser screen and pays for the
 * order through the WeChat SDK. After the page loads, onLoaded registers a local receiver for the
 * pay-result action and sets up the WeChat API. onGoodsInfo stores the bridge request and its tid
 * and posts a pay-order call, and sendPayRequest copies a PayItem into a PayReq and sets
 * payPending. requestTradeDetail looks up the trade by the stored tid, and handleTradeResponse
 * with handleTradeStatus decides from the trade status whether to reload the page or report
 * failure.
 */
package com.dornevik.wxd.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.WXDApplication;
import com.dornevik.wxd.api.ApiUrls;
import com.dornevik.wxd.goods.adapter.PayItem;
import com.dornevik.wxd.goods.request.TradeRequest;
import com.dornevik.wxd.shop.adapter.TradeDetail;
import com.dornevik.wxd.utils.DialogBuilder;
import com.dornevik.wxd.utils.ToastUtils;
import com.dornevik.wxd.utils.browser.BrowserActivity2;
import com.dornevik.wxd.utils.browser.JsBridge;
import com.dornevik.wxd.utils.browser.api.JsRequest;
import com.dornevik.wxd.utils.browser.plugin.BuyGoodsPlugin;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class BuyMyselfGoodsActivity extends BrowserActivity2 {

    private IWXAPI wxApi;
    /**
     * Holds the trade id from the last onGoodsInfo. requestTradeDetail sends it, so it stays null
     * until a goods request arrives.
     */
    private String tid;
    private JsRequest goodsInfo;

    /**
     * This stays null until onLoaded runs, which is why onDestroy checks it before unregistering.
     */
    private LocalBroadcastManager localBroadcastManager;

    // set while a WeChat payment is in progress
    boolean payPending = false;

    /**
     * Registered in onLoaded and unregistered in onDestroy.
     */
    private final BroadcastReceiver payResultReceiver = new PayResultReceiver(this);

    public static void start(Context context, String url) {

        Intent intent = new Intent(context, BuyMyselfGoodsActivity.class);
        // The argument is a goods alias, not a full URL: it fills the alias query parameter of a
        // fixed goods page that also carries showsku=true.
        intent.putExtras(BuyMyselfGoodsActivity.buildExtras(
                String.format(
                "http://wap.shop.example/v2/showcase/goods?alias=%s&showsku=true", url)));

        context.startActivity(intent);
    }

    private void registerPayReceiver() {
        localBroadcastManager = WXDApplication.getInstance().getLocalBroadcastManager();
        localBroadcastManager.registerReceiver(payResultReceiver,
                new IntentFilter("com.dornevik.wxd.wxapi.WXPayEntryActivity.PAYRESULT"));
    }

    private void registerWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void sendPayRequest(PayItem payItem) {
        if (payItem != null) {

            // The flag is raised before sendReq. If the user returns to this screen while it is
            // still set, onResume shows the failure dialog. A null payItem sends nothing and
            // leaves the flag as it was.
            payPending = true;

            PayReq request = new PayReq();
            request.appId = payItem.appId;
            request.partnerId = payItem.partnerId;
            request.prepayId = payItem.prepayId;
            request.timeStamp = payItem.timeStamp;
            request.nonceStr = payItem.nonceStr;
            request.packageValue = payItem.packageValue;
            request.sign = payItem.sign;
            wxApi.sendReq(request);
        }
    }

    final void reloadTrade() {
        requestTradeDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the dialog is shown, so the dialog appears at most once for
        // each payment attempt.
        if (payPending) {
            payPending = false;
            showPayFailedDialog();
        }
    }

    private void onGoodsInfo(JsRequest jsRequest) {
        if (jsRequest != null) {
            goodsInfo = jsRequest;
            tid = jsRequest.getTid();
            ((com.a.b.b.b.a_2.a_3) com.a.b.o.a(this).f("POST", ApiUrls.buildPayUrl(jsRequest.getType(),
                    jsRequest.getTid()))).a().a(new PayOrderCallback(this));
        }
    }

    final void requestTradeDetail() {
        TradeRequest request = new TradeRequest(this);
        request.setCallback(new TradeDetailCallback(this));
        HashMap<String, String> params = new HashMap<String, String>();
        // tid is whatever onGoodsInfo last stored; before that call it is null and goes into the
        // map as a null value.
        params.put("tid", tid);
        request.execute(params);
    }

    @Override
    protected void setupPlugins(JsBridge jsBridge) {
        jsBridge.register(new BuyGoodsPlugin(this, new BuyGoodsRequestListener(this)));
    }

    @Override
    protected void onLoaded(BrowserActivity2 activity) {
        // Refresh and the options menu are disabled on this page. The pay receiver and the WeChat
        // registration are set up here, after the page has loaded, not in onCreate.
        setRefreshEnabled(false);
        setOptionsMenuEnabled(false);
        registerPayReceiver();
        registerWeChat();
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new BuyMyselfNavigationListener(this));
    }

    private void showPayFailedDialog() {
        DialogBuilder.with(this)
                .content(R.string.buy_market_goods_result_failed_content)
                .positiveText(R.string.buy_market_goods_result_failed_left)
                .negativeText(R.string.buy_market_goods_result_failed_right)
                .callback(new PayFailedDialogCallback(this)).show();
    }

    private void handleTradeStatus(TradeDetail tradeDetail) {
        if (tradeDetail != null) {
            // Seller-to-ship, buyer-to-confirm and buyer-signed all count as paid and reload the
            // current URL, with matching done case-insensitively. Any other status shows a
            // failed-purchase toast, and a null detail shows the generic error toast.
            if (tradeDetail.getStatus().equalsIgnoreCase("WAIT_SELLER_SEND_GOODS") ||
                    tradeDetail.getStatus().equalsIgnoreCase("WAIT_BUYER_CONFIRM_GOODS") ||
                    tradeDetail.getStatus().equalsIgnoreCase("TRADE_BUYER_SIGNED")) {
                getWebView().loadUrl(getWebView().getUrl());
            } else {
                ToastUtils.showRes(this, R.string.buy_market_goods_result_failed);
            }
        } else {
            ToastUtils.showError(this);
        }
    }

    private void handleTradeResponse(JsonObject jsonObject) {
        // Expects {"response": {"trade": {...}}}. If any level is missing or response is not an
        // object, the method returns without a toast or a reload.
        if (jsonObject != null && jsonObject.has("response")) {
            if (jsonObject.get("response") instanceof JsonObject) {
                JsonObject repsonse = jsonObject.get("response").getAsJsonObject();
                if (repsonse.has("trade")) {
                    JsonObject trade = repsonse.get("trade").getAsJsonObject();
                    TradeDetail tradeDetail = new Gson().fromJson(trade, TradeDetail.class);
                    handleTradeStatus(tradeDetail);
                }
            }
        }
    }
}
