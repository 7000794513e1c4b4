/*
 * Turns messages from the push SDK into in-app behaviour. onReceive reads an integer action from
 * the intent extras and does one of two things: it decodes a payload's bytes to a string for
 * handlePushData, or it uploads a newly issued client id through PushAPI. handlePushData parses
 * the JSON twice, once into PushMsgData and once as a tree for an optional params object. It then
 * records an analytics event and picks a handler by comparing the uri with fixed strings. Each
 * handler either posts an Intent through NotificationHelper under its own type number or, when the
 * app is in front, opens SingleLoginTipActivity directly; static flags on ApplicationDelegate and
 * TabMainActivity are the state shared with the rest of the app.
 */
package com.dornevik.wxd.business.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.ApplicationDelegate;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.business.push.entity.PushMsgData;
import com.dornevik.wxd.business.push.ui.SingleLoginTipActivity;
import com.dornevik.wxd.cashier.ui.IncomeCashOutActivity;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.proxy.ProxyActivity;
import com.dornevik.wxd.common.proxy.helper.LogoutHelper;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.AppPreferences;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.NotificationHelper;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.business.buyer.ui.CustomerManagementChatActivity;
import com.dornevik.wxd.order.ui.OrderDetailActivity;
import com.dornevik.wxd.shop.ui.ShopListActivity;
import com.dornevik.wxd.web.api.WebConstants;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.dornevik.wxd.web.webui.WxdWebActivity;
import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.PushAPI;

import java.util.List;

import rx.functions.Action1;

public class GeTuiPushReceiver extends BroadcastReceiver {
    private static String defaultTag = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.logError("GeTuiSdk", "onReceive() action=" + bundle.getInt("action"));
        LogUtil.logError("GeTuiSdk", "onReceive() msg=" + bundle.toString());

        // Only two action values are acted on; any other value reaches default and the broadcast
        // is ignored.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                // A broadcast without payload bytes ends here, with no tracking and no
                // notification.
                if (payload != null) {
                    String data = new String(payload);

                    LogUtil.logError("GeTuiSdk", "Got Payload:" + data);

                    handlePushData(context, data);
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                // Upload happens only when the id is non-empty and the initialized flag is still
                // false. The flag is set only if an account is logged in, so while logged out
                // every client-id delivery uploads again; after a logged-in upload, later
                // deliveries take the else branch.
                if (!StringUtils.isEmpty(cid) && !ApplicationDelegate.isSdkInitialized()) {
                    LogUtil.logError("GeTuiSdk", "上传Client Id到服务器:" + cid);
                    if (ZanAccount.services().accountStore().isLogin()) {
                        ApplicationDelegate.setSdkInitialized(true);
                    }
                    sendClientIdToServer(context, cid);
                } else {
                    LogUtil.logError("GeTuiSdk", "重复上传Client Id到服务器");
                }

                break;
            default:

                break;
        }
    }

    /**
     * 向服务端发送clientid
     */
    private void sendClientIdToServer(Context context, String clientId) {
        // Registers the id under the name "gpns" together with the delegate's app id. Both
        // callbacks are empty, so success and failure leave no trace and nothing retries;
        // supplying an error action keeps RxJava from raising an unhandled-error exception when
        // the request fails.
        ZanAccount.services().getService(PushAPI.class).set("gpns", clientId, ApplicationDelegate.getDelegate().getAppId()).subscribe(new Action1<Boolean>() {
                                                                                                                                                    @Override
                                                                                                                                                    public void call(Boolean aBoolean) {
                                                                                                                                                    }
                                                                                                                                                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Parses one payload and routes it by uri. For uris that accept both shapes, isHasParams
     * decides whether ids come from the nested params object or from the top-level fields mapped
     * into PushMsgData.
     */
    private void handlePushData(Context context, String jsonData) {
        Gson gson = new Gson();
        JsonObject paramsJo = null;
        PushMsgData pushMsgData = null;
        boolean isHasParams = false;
        // Gson maps the top-level fields, and JsonParser re-reads the same text as a tree because
        // params is kept as a raw JsonObject for the handlers.
        try {
            pushMsgData = gson.fromJson(jsonData, PushMsgData.class);
            JsonObject jo = new JsonParser().parse(jsonData).getAsJsonObject();
            if (jo.has("params")) {
                paramsJo = jo.get("params").getAsJsonObject();
                isHasParams = true;
            }
        } catch (JsonSyntaxException e) {
        } catch (IllegalStateException ise) {
        }

        // A syntax error leaves pushMsgData null and stops at the second check. If params exists
        // but is not an object, for example a string or JSON null, getAsJsonObject throws
        // IllegalStateException before isHasParams is set, so the push goes on with the flat
        // fields and a null paramsJo.
        if (isHasParams && paramsJo == null) {
            LogUtil.log("GeTuiSdk push data params error!");
            return;
        } else if (pushMsgData == null) {
            LogUtil.log("GeTuiSdk push data json parse error!");
            return;
        }

        String uri = pushMsgData.getUri();
        String msg = pushMsgData.content;
        String title = pushMsgData.title;

        // Tracking runs before dispatch, so pushes that a handler later drops, such as one for
        // another shop or one without params, are still counted.
        AnalyticsTracker.trackEvent(context, "receive_push_message", uri, msg);
        // Each test is written as constant.equals(uri), so a null uri matches no branch and
        // reaches handleUnknownNotify.
        if ("single_point_login_out".equals(uri)) {
            handleSingleLoginOut(context, msg);
        } else if ("trade_order_paysuccess".equals(uri)) {
            String orderNo;
            String sid;
            // getAsString also accepts a JSON number, so a numeric kdt_id such as 123 becomes
            // "123" for the later string comparison with the session shop id.
            if (isHasParams) {
                sid = paramsJo.get("kdt_id").getAsString();
                orderNo = paramsJo.get("order_no").getAsString();
            } else {
                sid = pushMsgData.sid;
                orderNo = pushMsgData.orderNo;
            }
            // Paid orders pass notification type 2 and the uri as the intent's type extra.
            showOrderNotification(context, msg, sid, orderNo, 2, uri);
        } else if ("create_member".equals(uri)) {
            handleCreateMember(context, msg);
        } else if ("fire_member".equals(uri)) {
            String sid;
            String teamName;
            if (isHasParams) {
                sid = paramsJo.get("kdt_id").getAsString();
                teamName = paramsJo.get("team_name").getAsString();
            } else {
                sid = pushMsgData.kdtId;
                teamName = pushMsgData.teamName;
            }
            handleFireMember(context, msg, sid, teamName);
        } else if ("supplier_news".equals(uri)) {
            // Falls back to the flat sid field when there is no params object.
            String sid = isHasParams ? paramsJo.get("kdt_id").getAsString() : pushMsgData.sid;
            handleSupplierNews(context, msg, sid);
        } else if ("im_message".equals(uri)) {
            String sid;
            String talkerId;
            String nickname;
            String conversationId;
            // With params, all four keys are read from it; without params, all four come from
            // PushMsgData, and a missing conversationId later blocks the notification.
            if (isHasParams) {
                sid = paramsJo.get("kdt_id").getAsString();
                talkerId = paramsJo.get("talkerId").getAsString();
                nickname = paramsJo.get("nickname").getAsString();
                conversationId = paramsJo.get("conversationId").getAsString();
            } else {
                sid = pushMsgData.sid;
                talkerId = pushMsgData.talkerId;
                nickname = pushMsgData.nickname;
                conversationId = pushMsgData.conversationId;
            }
            handleImMessage(context, msg, sid, talkerId, conversationId, nickname);
        } else if ("trade.safeguard.wxd".equals(uri)) {
            // This uri reads its shop and order ids only from params, so a push without a params
            // object is dropped here after being tracked.
            if (paramsJo == null) {
                return;
            }
            String kdtid = paramsJo.get("kdt_id").getAsString();
            String orderNo = paramsJo.get("order_no").getAsString();

            showOrderNotification(context, msg, kdtid, orderNo, 8, uri);
        } else if ("withdraw.cashout.success".equals(uri) ||
                "withdraw.cashout.fail".equals(uri)) {
            // Success and failure pushes lead to the same screen; the handler itself returns when
            // params is absent.
            handleCashOutNotice(context, paramsJo, msg);
        } else if ("notification.systemnotification".equals(uri)) {
            // title is used only on this path, where it becomes the web page title.
            handleWebNotification(context, paramsJo, title, msg, uri);
        } else if ("enterprise.news".equals(uri)) {
            handleEnterpriseNews(context, msg, uri);
        } else {
            handleUnknownNotify(context, msg);
        }
    }

    /**
     * Looks up this app's main process, the one whose name equals the package name, and reports
     * background when its importance is anything other than IMPORTANCE_FOREGROUND; for example
     * IMPORTANCE_VISIBLE gives true.
     */
    private boolean isAppInBackground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 5 the task list holds only the app's own tasks; the process's importance
        // tells whether the app is in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (ctx.getPackageName().equals(process.processName)) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // No process list, or no matching entry, counts as foreground, so callers take their
        // in-app path.
        return false;
    }

    private void handleSingleLoginOut(Context context, String msg) {
        // Background state is read first; the delegate call and the local LOGIN broadcast then run
        // in both branches.
        boolean isBackground = isAppInBackground(context);
        ApplicationDelegate.getDelegate().onPushReady();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.dornevik.account.action.LOGIN"));
        if (isBackground) {
            Intent intent = new Intent(context, TabMainActivity.class);
            intent.putExtra("sources", "ge_tui_receiver");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // User data is cleared as soon as the push arrives, before the notification is posted,
            // so a later tap on it opens TabMainActivity after the clear.
            LogoutHelper.clearUserData(context);
            NotificationHelper.showNotification(context, intent, msg, 1, R.drawable.ic_notification_small, R.mipmap.ic_launcher);
        } else {
            // Example: a msg of "abc" becomes "abc PushReceiver" before the tip activity starts.
            msg += " " + "PushReceiver";
            SingleLoginTipActivity.actionStart(context, msg);
        }
    }

    /**
     * 企业推送消息通知
     */
    private void handleEnterpriseNews(Context context, String msg, String type) {
        boolean isBackground = isAppInBackground(context);
        Intent intent = new Intent(context, TabMainActivity.class);
        intent.putExtra("for_enterprise", true);
        intent.putExtra("create_tab_main", false);
        intent.putExtra("msg", msg);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The static flag is set as soon as the push arrives, before and independent of any tap on
        // the notification.
        TabMainActivity.pendingEnterpriseTab = true;
        // Supplier news posts under the same type value 5.
        NotificationHelper.showNotification(context, intent, msg, 5, R.drawable.ic_notification_small, R.mipmap.ic_launcher);
    }

    /**
     * 分销推送消息通知
     */
    private void handleSupplierNews(Context context, String msg, String sid) {
        boolean isBackground = isAppInBackground(context);
        Intent intent = new Intent(context, TabMainActivity.class);
        intent.putExtra("for_supplier", true);
        intent.putExtra("create_tab_main", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TabMainActivity.pendingSupplierTab = true;
        NotificationHelper.showNotification(context, intent, msg, 5, R.drawable.ic_notification_small, R.mipmap.ic_launcher);
    }

    /**
     * 即时通讯消息
     */
    private void handleImMessage(Context context, String msg, String sid, String talkerId, String conversationId, String nickname) {
        // Notifies only when the app is in background, the push's shop id equals the session's
        // current shop and a conversation id is present; any other chat push is dropped without a
        // notification.
        if (isAppInBackground(context) && ShopSession.getInstance().getKdtId().equals(sid) && !TextUtils.isEmpty(conversationId)) {
            Intent intent = new Intent(context, CustomerManagementChatActivity.class);
            intent.putExtra("from_push", true);
            intent.putExtra("talker_id", talkerId);
            intent.putExtra("conversation_id", conversationId);
            intent.putExtra("nickname", nickname);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NotificationHelper.showNotification(context, intent, msg, 6, R.drawable.ic_notification_small, R.mipmap.ic_launcher);
        }
    }

    /**
     * 创建店铺消息通知
     */
    private void handleCreateMember(Context context, String msg) {
        boolean isBackground = isAppInBackground(context);
        // In background the user gets a notification that opens the shop list; in front, the tip
        // activity is opened straight away with the message.
        if (isBackground) {
            Intent intent = new Intent(context, ShopListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("is_from_join_in_or_login", false);
            NotificationHelper.showNotification(context, intent, msg, 3, R.drawable.ic_notification_small, R.mipmap.ic_launcher);
        } else {
            SingleLoginTipActivity.actionCreateShop(context, "action_create_shop", msg);
        }
    }

    /**
     * 移出店铺消息通知
     */

    private void handleFireMember(Context context, String msg, String kdtId, String teamName) {
        boolean isBackground = isAppInBackground(context);
        if (isBackground) {
            Intent intent = new Intent(context, ShopListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("is_from_join_in_or_login", false);
            NotificationHelper.showNotification(context, intent, msg, 4, R.drawable.ic_notification_small, R.mipmap.ic_launcher);
        } else {
            // kdtId and teamName reach only this foreground path; the background notification
            // opens the shop list without them.
            SingleLoginTipActivity.actionFireShop(context, "action_fire_shop", kdtId, teamName);
        }

    }

    /**
     * 展示订单消息 -- notify type 8为交易维权
     */
    private void showOrderNotification(Context context, String msg, String kdtId, String tradeId, int type, String msgType) {
        // Order status is recorded for the pushed shop whether or not it is the shop currently in
        // session.
        AppPreferences.addOrderStatus(context, kdtId);
        AccountStore user = ZanAccount.services().accountStore();
        Intent intent;
        // A matching shop opens the order detail directly; any other shop opens TabMainActivity,
        // and both receive the common extras below.
        if (ShopSession.getInstance().getKdtId().equals(kdtId)) {
            // 如果是当前店铺
            intent = new Intent(context, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("trade_id", tradeId);
            bundle.putBoolean("is_need_deliver", false);
            // setup order detail
            WebRouter.putWebConfig(bundle, WebConfig.forUrl(String.format(context.getString(R.string.order_detail_web_url), tradeId, user.token())));
            intent.putExtras(bundle);
        } else {

            intent = new Intent(context, TabMainActivity.class);
        }

        // msgType carries the uri string as the type extra, while the int type is what is handed
        // to NotificationHelper.
        intent.putExtra("from_push", true);
        intent.putExtra("create_tab_main", false);
        intent.putExtra("msg", msg);
        intent.putExtra("type", msgType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationHelper.showNotification(context, intent, msg, type, R.drawable.ic_notification_small, R.mipmap.ic_launcher);
    }

    /**
     * 提现通知
     */
    private void handleCashOutNotice(Context context, JsonObject paramsJo, String msg) {
        // Cash-out ids come only from params; without them nothing is shown, and a shop other than
        // the current one is skipped silently.
        if (paramsJo == null) {
            return;
        }
        String sid = paramsJo.get("kdt_id").getAsString();

        if (ShopSession.getInstance().getKdtId().equals(sid)) {
            Intent intent = new Intent(context, IncomeCashOutActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from_push", true);
            NotificationHelper.showNotification(context, intent, msg, 9, R.drawable.ic_notification_small, R.mipmap.ic_launcher);
        }
    }

    /**
     * 处理跳转web页面的推送
     */
    private void handleWebNotification(Context context, JsonObject paramsJo, String title, String msg, String uri) {
        // Needs a params object with a non-null detail_url; getAsString on JsonNull throws
        // UnsupportedOperationException, which the isJsonNull test avoids.
        if (paramsJo == null || !paramsJo.has("detail_url") || paramsJo.get("detail_url").isJsonNull()) {
            return;
        }
        String detailUrl = paramsJo.get("detail_url").getAsString();
        WebConfig config = WebConfig.forUrl(detailUrl)
                .setTitle(title)
                .setTitleStyle(WebConstants.defaultTitleStyle);
        // putWebConfig returns the bundle it filled, and that bundle is merged into the intent
        // after the plain extras.
        Bundle bundle = WebRouter.putWebConfig(new Bundle(), config);
        Intent intent = new Intent(context, WxdWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("msg", msg);
        intent.putExtra("type", uri);
        intent.putExtra("from_push", true);
        intent.putExtras(bundle);
        NotificationHelper.showNotification(context, intent, msg, 7,
                R.drawable.ic_notification_small, R.mipmap.ic_launcher);
    }

    /**
     * 处理未知类型的推送
     */
    private void handleUnknownNotify(Context context, String msg) {
        // Catch-all for any uri not matched above, including a null one; it opens ProxyActivity
        // flagged unknown_notify under type 16.
        Intent intent = new Intent(context, ProxyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("unknown_notify", true);
        NotificationHelper.showNotification(context, intent, msg,
                16, R.drawable.ic_notification_small, R.mipmap.ic_launcher);
    }
}
