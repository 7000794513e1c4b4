/*
 * Sends app analytics events. Most report methods build an attribute map, usually tagged with the
 * current shop's kdt_id from ShopSession, and pass it to AnalyticsManager with an empty label. The
 * four-argument trackEvent goes to TCAgent instead. Registration is different: it is sent as a
 * plain GET through the inherited ApiClient request, so it needs the singleton instance rather
 * than a static call.
 */
package com.dornevik.wxd.common.analytics;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.tendcloud.tenddata.TCAgent;
import com.youzan.http.ApiError;
import com.youzan.mobile.analytics.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker extends ApiClient {

    private static AnalyticsTracker instance;
    public static boolean trackingEnabled = false;

    private AnalyticsTracker() {
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * Values are appended without URL encoding, so the account id and the tracker info go into the
     * query exactly as returned. device_id is AnalyticsManager's tracker info for the current
     * application.
     */
    private static String buildRegisterUrl() {
        StringBuilder s = new StringBuilder();
        s.append("https://stats.shop.example/1.gif?");
        s.append("app=").append("wxd");
        s.append("&action=").append("regist");
        s.append("&account_id=").append(UserSession.getAccountId());
        s.append("&platform=android");
        s.append("&device_id=").append(AnalyticsManager.getTrackerInfo(BaseApplication
                .getCurrentApplication
                        ()));
        return s.toString();
    }

    public static void reportGoodsAdded(String kdtGoodsId,String source){
        final String eventId = "add_fx_goods_success";

        Map<String, Object> attr = new HashMap<>();
        attr.put("kdt_id", ShopSession.getInstance().getKdtId());
        attr.put("kdt_goods_id", kdtGoodsId);
        attr.put("source", source);


        // The attribute map is also written to the log through logError before the event is sent.
        LogUtil.logError("reportAddGoodsSuccess",attr.toString());
        AnalyticsManager.getInstance().trackEvent(BaseApplication.getCurrentApplication(), eventId, "",
                attr);

    }
    /**
     * This sender goes to TCAgent with the caller's context, an empty label and only the type and
     * msg attributes; no shop id is added.
     */
    public static void trackEvent(Context context, String eventId, String type, String msg) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("type", type);
        attr.put("msg", msg);

        TCAgent.onEvent(context, eventId, "", attr);
    }

    public static void reportFirstLaunch() {
        final String eventId = "app_first_launch";

        Map<String, Object> attr = new HashMap<>();
        // With no shop id the first-launch event is dropped entirely, rather than sent without
        // kdt_id.
        if (StringUtils.isEmpty(ShopSession.getInstance().getKdtId())) {
            return;
        }
        attr.put("kdt_id", ShopSession.getInstance().getKdtId());

        AnalyticsManager.getInstance().trackEvent(BaseApplication.getCurrentApplication(), eventId, "",
                attr);
    }
    public static void reportLoginSuccess() {
        final String eventId = "login_success";

        Map<String, Object> attr = new HashMap<>();
        String shopId = ShopSession.getInstance().getKdtId();
        // Here an empty shop id only leaves kdt_id out; the login event is still sent.
        if(!StringUtils.isEmpty(shopId)){
            attr.put("kdt_id", shopId);
        }

        AnalyticsManager.getInstance().trackEvent(BaseApplication.getCurrentApplication(), eventId, "",
                attr);
    }

    /**
     * Both single-argument onEvent and trackEvent just forward to reportButtonClick, so all three
     * send the same button_click event.
     */
    public static void onEvent(String path) {
        reportButtonClick(path);
    }

    public static void trackEvent(String path) {
        reportButtonClick(path);
    }

    public static void reportButtonClick(String path) {
        final String eventId = "button_click";

        Map<String, Object> attr = new HashMap<>();
        // kdt_id is put even when the session has none, so the map can carry an empty or null
        // value.
        attr.put("kdt_id", ShopSession.getInstance().getKdtId());
        attr.put("path", path);

        AnalyticsManager.getInstance().trackEvent(BaseApplication.getCurrentApplication(), eventId, "",
                attr);
    }
    public void reportRegistration(Context context) {
        // ApiError serves as the request description here: it carries the built URL, GET as the
        // method and a single "response" field.
        ApiError params = new ApiError(buildRegisterUrl());
        params.setMethod("GET");
        params.setFields(new String[]{"response"});

        super.request(context, params, new ApiCallback<String>() {
            @Override
            public boolean handleResponse(ResultStatus status)  {
                return true;
            }
        });
    }
}
