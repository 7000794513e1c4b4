/*
 * Receives broadcasts from the push SDK and acts on two of them: a payload of message bytes, and a
 * client id that is uploaded to the server by a logged-in or guest route. A payload is parsed
 * twice, once by Gson into PushMessage and once as a raw tree to reach an optional params object,
 * and its uri selects one handler. Each handler builds an Intent for the target screen and hands
 * it to ActivityHelper.showNotification with a fixed notification id. Several handlers act only
 * when the app's process is not in the foreground, and some open a tip screen directly when it is.
 */
package com.dornevik.wxd.getui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.a.b.o;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.dornevik.wxd.ProxyActivity;
import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.WXDApplication;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.data.IncomeCashOutActivity;
import com.dornevik.wxd.login.ShopListActivity;
import com.dornevik.wxd.shop.CustomerManagementChatActivity;
import com.dornevik.wxd.shop.OrderDetailActivity;
import com.dornevik.wxd.utils.ActivityHelper;
import com.dornevik.wxd.utils.AppLogger;
import com.dornevik.wxd.utils.AppStartHelper;
import com.dornevik.wxd.utils.webutil.yzweb.WebActivity;
import com.dornevik.wxd.utils.webutil.yzweb.YouzanWeb;

import java.util.HashMap;
import java.util.List;

public class GeTuiPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        
        AppLogger.logWithTag("GeTuiSdk", "onReceive() action=" + bundle.getInt("action"));
        AppLogger.logWithTag("GeTuiSdk", "onReceive() msg=" + bundle.toString());

        // The action integer selects the branch: 10001 carries the payload byte array, 10002
        // carries the client id, and every other value is ignored.
        switch (bundle.getInt("action")) {
            case 10001:
            {
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset, which is UTF-8 on
                    // Android.
                    String data = new String(payload);
                    
                    AppLogger.logWithTag("GeTuiSdk", "Got Payload:" + data);
                    
                    handlePayload(context, data);
                }
                break;
            }
            case 10002:
            {
                String cid = bundle.getString("clientid");

                AppLogger.logWithTag("GeTuiSdk", "上传Client Id到服务器:" + cid);
                // The login state decides the upload route; both routes send the same four fields.
                if (SessionManager.getLoginState()) {
                    uploadClientId(context, cid);
                } else {
                    uploadClientIdForGuest(context, cid);
                }
                break;
            }
            default:
                break;
        }
    }

    // 上传 Client Id 至服务器
    private void uploadClientId(Context context, String clientId) {
        PushTokenUploadTask task = new PushTokenUploadTask(context);
        HashMap<String, String> data = new HashMap<>();

        task.setCallback(new PushTokenUploadCallback(this));

        // These fields mirror uploadClientIdForGuest; only the transport differs, this one going
        // through PushTokenUploadTask with a callback that holds this receiver.
        data.put("type", "gpns"); //第三方推送固定为"gpns"
        data.put("token", clientId); //第三方推送token
        data.put("client_id", "weixiaodian"); //固定为weixiaodian
        data.put("version", WXDApplication.getInstance().getVersionName()); //app版本号
        task.execute(data);
    }

    // 游客模式 消息推送设置 第三方Token上传接口
    private void uploadClientIdForGuest(Context context, String clientId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("type", "gpns"); //第三方推送固定为"gpns"
        data.put("token", clientId); //第三方推送token
        data.put("client_id", "weixiaodian"); //固定为weixiaodian
        data.put("version", WXDApplication.getInstance().getVersionName()); //app版本号

        // The guest route builds the query from the method name and the same fields and appends it
        // to the configured base URL, and the request reports to GuestPushTokenCallback.
        String url = com.dornevik.wxd.api.ApiUrlBuilder.build("kdtpartner.app.active.set", data);
        ((com.a.b.b.b.a_2.a_3)o.a(context).b(com.dornevik.wxd.api.ApiConfig.getBaseUrl() + url)).a().a(new GuestPushTokenCallback(this));
    }

    // 解析透传数据json
    private void handlePayload(Context context, String data) {
        
        Gson gson = new Gson();
        
        JsonObject joParams = null;
        PushMessage pushData = null;
        boolean hasParams = false;
        
        // 兼容处理
        try {
            // Gson maps the flat fields into PushMessage; the second parse keeps the raw tree
            // because params is read as a JsonObject.
            pushData = gson.fromJson(data, PushMessage.class);
            JsonObject joTop = new JsonParser().parse(data).getAsJsonObject();
            if (joTop.has("params")) {
                // hasParams is set only after params converts to an object; a params value that is
                // null or not an object throws IllegalStateException here, leaving hasParams false
                // and joParams null, so the handlers fall back to PushMessage fields.
                joParams = joTop.get("params").getAsJsonObject();
                hasParams = true;
            }
        } catch (JsonSyntaxException e) {
            joParams = null;
        } catch (IllegalStateException e) {
            joParams = null;
        }

        if (hasParams && null == joParams) {
            AppLogger.log("GeTuiSdk push data params error!");
        } else if (null == pushData){
            AppLogger.log("GeTuiSdk push data json parse error!");
        } else {
            String uri = pushData.getUri();
            String content = pushData.getContent();
            String title = pushData.getTitle();

            // A missing uri matches none of these strings because equals is called on the
            // literals, so it reaches handleUnknownNotify.
            if ("single_point_login_out".equals(uri)) {
                // 多端登录
                handleSinglePointLogout(context, content);
            } else if ("trade_order_paysuccess".equals(uri)) {
                // 新订单通知 new order
                boolean isHas = hasParams;
                String shopId;
                String tradeId;
                // With params the shop and order come from kdt_id and order_no; without it, from
                // PushMessage's order number and sid. The order notification uses id 2.
                if(isHas){
                    shopId = joParams.get("kdt_id").getAsString();
                    tradeId = joParams.get("order_no").getAsString();
                }else{
                    tradeId = pushData.getOrderNo();
                    shopId = pushData.getSid();
                }
                openOrderDetail(context, content, shopId, tradeId, 2);

            } else if ("create_member".equals(uri)) {
                // 创建店铺 create shop
                handleCreateMember(context, content);
            } else if ("fire_member".equals(uri)) {
                // 解雇店铺 fire shop
                boolean isHas = hasParams;
                String shopId;
                String teamName;
                // Fire-member pushes take kdt_id and team_name from params, or else the kdt id and
                // team name fields of PushMessage.
                if(isHas){
                    shopId = joParams.get("kdt_id").getAsString();
                    teamName = joParams.get("team_name").getAsString();
                }else{
                    shopId = pushData.getKdtId();
                    teamName = pushData.getTeamName();
                }
                handleFireMember(context, content, shopId, teamName);
            } else if ("supplier_news".equals(uri)) {
                // 分销了解更多
                boolean isHas = hasParams;
                String shopId;
                if(isHas){
                    shopId = joParams.get("kdt_id").getAsString();
                }else{
                    shopId = pushData.getSid();
                }
                openSupplierNews(context, content, shopId);
            } else if ("im_message".equals(uri)) {
                // 客服消息推送
                boolean isHas = hasParams;
                String shopId;
                String talkId;
                String nickName;
                // Chat pushes read kdt_id, talkerId and nickname from params, or sid, talker id
                // and nickname from PushMessage.
                if(isHas){
                    shopId = joParams.get("kdt_id").getAsString();
                    talkId = joParams.get("talkerId").getAsString();
                    nickName = joParams.get("nickname").getAsString();
                }else{
                    shopId = pushData.getSid();
                    talkId = pushData.getTalkerId();
                    nickName = pushData.getNickname();
                }
                openCustomerChat(context, content, shopId,talkId, nickName);
            } else if ("trade.safeguard.wxd".equals(uri)){
                // 打开微维权
                if (null != joParams) {
                    // Safeguard pushes act only with params and reuse openOrderDetail with
                    // notification id 8 in place of the new-order id 2.
                    openOrderDetail(context,content, joParams.get("kdt_id").getAsString(), joParams.get("order_no").getAsString(), 8);
                }
            } else if ("withdraw.cashout.success".equals(uri) || "withdraw.cashout.fail".equals(uri)){
                // 收入
                openCashOut(context,joParams,content);
            } else if ("notification.systemnotification".equals(uri)){
                // The system-notification path needs "params" with "detail_url"; without it
                // no notification is shown.
                openWebDetail(context,joParams,title,content);
            } else if ("enterprise.news".equals(uri)) {
                //粉丝新动态
                handleEnterpriseNews(context,content);
            } else if ("customer_reply_order".equals(uri)) {
                //粉丝客服事务推送
                handleCustomerReply(context,content);
            } else{
                //未知类型推送
                handleUnknownNotify(context,content);
            }
        }
    }

    /**
    * 判断程序是否在后台运行（本应用进程不在前台）
    */
    private boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The app's own process importance is checked; a missing process entry counts as foreground.
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        // Any importance other than IMPORTANCE_FOREGROUND counts as background, so a process at
        // IMPORTANCE_VISIBLE gives true; a null process list is treated like a missing entry.
        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo process : processList) {
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }

        return false;
    }

    // 多端登录消息推送处理逻辑
    private void handleSinglePointLogout(Context context, String content) {
        // The background check is taken before the logout is recorded, and the logout is marked
        // whether or not the app is in front.
        boolean isAppInBackground = isAppInBackground(context);

        WXDApplication.getInstance().onSdksReady();
        AppStartHelper.setLoginOut(context, true);

        // In background the saved logout state and a notification with id 1 point to
        // TabMainActivity; in front the tip screen opens at once with the content plus a source
        // suffix.
        if (isAppInBackground) {
            Intent intent = new Intent(context, TabMainActivity.class);
            intent.putExtra("sources", "ge_tui_receiver");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SessionManager.saveLoginOutState();
            ActivityHelper.showNotification(context, intent, content, 1);
        } else {
            SingleLoginTipActivity.actionStart(context, content + " PushReceiver");
        }
    }

    // 分销了解更多消息推送处理逻辑
    private void openSupplierNews(Context context, String content, String shopId) {
        boolean isAppInBackground = isAppInBackground(context);
        // Nothing happens while the app is in front; in background the static pendingSupplierTab
        // flag is set along with the intent extras before notifying.
        if (isAppInBackground) {
            Intent intent = new Intent(context, TabMainActivity.class);
            intent.putExtra("for_supplier", true);
            intent.putExtra("create_tab_main", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TabMainActivity.pendingSupplierTab = true;
            ActivityHelper.showNotification(context, intent, content, 5);
        }
    }

    // 粉丝事务消息推送处理逻辑
    private void handleEnterpriseNews(Context context, String content) {
        boolean isAppInBackground = isAppInBackground(context);
        // Same pattern as supplier news, with the for_enterprise extra and the
        // pendingEnterpriseTab flag; both use notification id 5.
        if (isAppInBackground) {
            Intent intent = new Intent(context, TabMainActivity.class);
            intent.putExtra("for_enterprise", true);
            intent.putExtra("create_tab_main", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TabMainActivity.pendingEnterpriseTab = true;
            ActivityHelper.showNotification(context, intent, content, 5);
        }
    }

    // 客服消息推送处理逻辑
    private void openCustomerChat(Context context, final String content, String kdtId, String talkerId, String nickName) {
        boolean isAppInBackground = isAppInBackground(context);
        // Chat notifications are posted only when the app is in background and the push's shop
        // matches the current session's shop; otherwise the push is dropped.
        if (!isAppInBackground) {
            return;
        }

        String currentAppShopId = SessionManager.getKdtId();
        if (currentAppShopId.equals(kdtId)) {
            Intent intent = new Intent(context, CustomerManagementChatActivity.class);
            intent.putExtra("from_push",true);
            intent.putExtra("talker_id",talkerId);
            intent.putExtra("nickname",nickName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityHelper.showNotification(context, intent, content, 6);
        }
    }

    // 创建店铺消息推送处理逻辑
    private void handleCreateMember(Context context, String content) {
        boolean isAppInBackground = isAppInBackground(context);
        // In background a notification with id 3 opens the shop list; in front the tip screen is
        // opened with the create-shop action.
        if (isAppInBackground) {
            Intent intent = new Intent(context, ShopListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("is_from_join_in_or_login", false);
            ActivityHelper.showNotification(context, intent, content, 3);
        } else {
            SingleLoginTipActivity.actionCreateShop(context, "action_create_shop", content);
        }
    }

    // 解雇店铺消息推送处理逻辑
    private void handleFireMember(Context context, final String content, String kdtId, String teamName) {
        boolean isAppInBackground = isAppInBackground(context);
        // Like create-member but with id 4, and the foreground tip also receives the shop id and
        // team name.
        if (isAppInBackground) {
            Intent intent = new Intent(context, ShopListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("is_from_join_in_or_login", false);
            ActivityHelper.showNotification(context, intent, content, 4);
        } else {
            SingleLoginTipActivity.actionFireShop(context, "action_fire_shop", kdtId, teamName);
        }
    }

    // 新订单消息推送处理逻辑
    private void openOrderDetail(Context context, final String title, String kdtId, final String tradeId, int notifyId) {
        Intent intent;
        // The push shop id is stored before branching, whether or not it matches the current shop;
        // this handler does not check foreground state.
        AppStartHelper.setPushKdtId(context, kdtId);
        // Only the current shop gets a direct order screen, whose web URL is formatted from the
        // trade id and access token; another shop's order lands on TabMainActivity.
        if (SessionManager.getKdtId().equals(kdtId)) {
            intent = new Intent(context, OrderDetailActivity.class);
            Bundle bundle = YouzanWeb.create(context).addUrl(
                    String.format(context.getString(R.string.order_detail_web_url),
                            tradeId,
                            SessionManager.getAccessToken())).buildBundle();
            bundle.putString("trade_id", tradeId);
            bundle.putBoolean("is_need_deliver", false);
            intent.putExtras(bundle);
        } else {
            intent = new Intent(context, TabMainActivity.class);
        }

        intent.putExtra("from_push", true);
        intent.putExtra("create_tab_main", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityHelper.showNotification(context, intent, title, notifyId);
    }

    private void openCashOut(Context context, JsonObject param,final String title){
        // Pushes without "params" are ignored; throws if it lacks kdt_id; pushes for other shops
        // are dropped silently.
        if (null == param) {
            return;
        }
        String shopId = param.get("kdt_id").getAsString();
        if(SessionManager.getKdtId().equals(shopId)){
            Intent intent = new Intent(context, IncomeCashOutActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from_push",true);
            ActivityHelper.showNotification(context, intent, title,9);
        }
    }

    private void openWebDetail(Context context,JsonObject param, final String title, final String content){
        // The push title becomes the web page title and the content the notification text, posted
        // with id 7.
        if (null == param || !param.has("detail_url") || param.get("detail_url").isJsonNull()) {
            return;
        }
        String url = param.get("detail_url").getAsString();
        Bundle bundle = YouzanWeb.create(context).addUrl(url)
                .setTitle(title).setTimeout(32)
                .buildBundle();
        Intent intent = new Intent(context, WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        ActivityHelper.showNotification(context, intent, content,7);
    }

    private void handleUnknownNotify(Context context,final String content){
        // Any unmatched uri ends here, flagged with unknown_notify and notification id 16.
        Intent intent = new Intent(context, ProxyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("unknown_notify",true);
        ActivityHelper.showNotification(context, intent, content, 16);
    }

    // 粉丝客服事务推送处理逻辑
    private void handleCustomerReply(Context context, String content) {
        boolean isAppInBackground = isAppInBackground(context);
        // Same background-only pattern as enterprise news, using pendingCustomerServiceTab and id
        // 17.
        if (isAppInBackground) {
            Intent intent = new Intent(context, TabMainActivity.class);
            intent.putExtra("for_customer_service", true);
            intent.putExtra("create_tab_main", false);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TabMainActivity.pendingCustomerServiceTab = true;
            ActivityHelper.showNotification(context, intent, content, 17);
        }
    }
}
