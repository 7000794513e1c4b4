/*
 * Runs a WeChat app payment for an order shown in a web page and checks the outcome afterwards.
 * pay binds the activity and WebView, fetches prepay data through QrApi and sends it to WeChat.
 * Sending marks a payment as pending and subscribes the handler to EventBus. A pay result event
 * queries the trade status through the order service. A resume while a payment is still pending
 * shows a retry dialog that runs the same query. Paid statuses reload the page, and other statuses
 * show a failure toast.
 */
package com.dornevik.wxd.web;

import android.app.Activity;
import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.holder.AppPayResultEvent;
import com.dornevik.wxd.common.utils.ActivityUtils;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.NetworkUtil;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.wechat.entity.PayItem;
import com.dornevik.wxd.common.wechat.qrapi.QrApi;
import com.dornevik.wxd.order.api.OrderApi;
import com.dornevik.wxd.order.api.entity.TradeModel;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WechatPayHandler {

    /**
     * Order number from the last startPay call, reused by every later trade status query.
     */
    private String orderNo;
    private IWXAPI wxApi;

    private Activity activity;
    private WebView webView;

    /**
     * True from sending a pay request until a pay result event arrives or onResume consumes it.
     */
    private boolean payPending = false;

    public void register() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returning to the activity with payPending still set means no pay result event arrived. The
     * flag is cleared first, so the retry dialog shows only once.
     */
    public void onResume() {
        if (payPending) {
            payPending = false;
            showRetryDialog();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The activity and WebView are kept in fields because the prepay, status and dialog callbacks
     * need them later.
     */
    private void bindContext(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    private void startPay(String orderNo, String kdtId) {
        this.orderNo = orderNo;
        // orderNo is stored before the network check, so a later status query still uses it when
        // this request stops here.
        if (NetworkUtil.isNetworkUnavailableWithToast(getActivity())) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("kdt_id", kdtId);

        // A null PayItem sends nothing and leaves payPending as it was.
        QrApi.getInstance().prepayWxApp(getActivity(), params, new ApiCallback<PayItem>() {
            @Override
            public void onData(PayItem data, int total) {
                if (data != null) {
                    sendPayRequest(data);
                }
            }
        });

    }

    private void checkTradeStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tid", orderNo);
        // The order service is fetched asynchronously by name. The trade is looked up by orderNo,
        // and errors are only printed.
        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.order.api.OrderService", new ServiceCallback<OrderApi>() {
            @Override
            protected void onServiceFetched(OrderApi service) {
                // The untyped Consumers cast each value, so the success value is expected to be a
                // TradeModel.
                service.fetchTrade(getActivity(), orderNo)
                        .subscribe(new io.reactivex.functions.Consumer() {
                            @Override
                            public void accept(Object value) throws Exception {
                                onTrade((TradeModel) value);
                            }

                            public void onTrade(TradeModel result) throws Exception {
                                handleTradeStatus(result);
                            }
                        }, new io.reactivex.functions.Consumer() {
                            @Override
                            public void accept(Object value) throws Exception {
                                onError((Throwable) value);
                            }

                            public void onError(Throwable t) throws Exception {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(t);
                            }
                        });
            }
        });
    }

    /**
     * The confirm button queries the trade status again. The negative button only closes the
     * dialog.
     */
    private void showRetryDialog() {
        DialogUtils.createAlert(getActivity(), R.string.buy_market_goods_result_failed_content)
                .setPositiveButton(R.string.buy_market_goods_result_failed_left, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        checkTradeStatus();
                    }
                })
                .setNegativeButton(R.string.buy_market_goods_result_failed_right, null).show();
    }

    private void handleTradeStatus(TradeModel result) {
        if (result != null) {
            // These three statuses count as paid and reload the current page URL. Any other status
            // shows the failed-purchase toast, and a null result shows a generic error. A null
            // status throws at equalsIgnoreCase.
            if (result.status.equalsIgnoreCase("WAIT_SELLER_SEND_GOODS")
                    || result.status.equalsIgnoreCase("WAIT_BUYER_CONFIRM_GOODS")
                    || result.status.equalsIgnoreCase("TRADE_BUYER_SIGNED")) {
                if (webView != null) {
                    webView.loadUrl(webView.getUrl());
                }
            } else {
                ToastUtils.showToast(getActivity(), R.string.buy_market_goods_result_failed);
            }
        } else {
            ToastUtils.showError(getActivity());
        }
    }

    /**
     * Delivered on the main thread. payPending is cleared before the query, so a later onResume
     * does not also show the retry dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppPayResultEvent(AppPayResultEvent event) {
        payPending = false;
        checkTradeStatus();
    }

    private void initWxApi() {
        // The WeChat API is created and registered once per handler instance, using the bound
        // activity.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), null);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    private void sendPayRequest(PayItem payItem) {
        if (payItem == null) {
            return;
        }
        // payPending is set before sending so that onResume can detect a return without a result
        // event. The registration check comes first because EventBus throws when the same
        // subscriber registers twice.
        payPending = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initWxApi();
        // Each PayReq field is copied one-to-one from the prepay response.
        PayReq payReq = new PayReq();
        payReq.appId = payItem.appId;
        payReq.partnerId = payItem.partnerId;
        payReq.prepayId = payItem.prepayId;
        payReq.timeStamp = payItem.timeStamp;
        payReq.nonceStr = payItem.nonceStr;
        payReq.packageValue = payItem.packageValue;
        payReq.sign = payItem.sign;
        wxApi.sendReq(payReq);
    }

    public void pay(Activity activity, String orderNo, String kdtId, WebView webView) {
        if (activity == null) {
            return;
        }
        // Without WeChat installed, nothing is bound or sent. Only an alert appears, and its OK
        // button dismisses it.
        if (ActivityUtils.isAppInstalled(activity, ActivityUtils.WECHAT_PACKAGE)) {
            bindContext(activity, webView);
            startPay(orderNo, kdtId);
        } else {
            DialogUtils.createAlert(activity, R.string.weixin_app_is_not_install)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }).show();
        }
    }

}
