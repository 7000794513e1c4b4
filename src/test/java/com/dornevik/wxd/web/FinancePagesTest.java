package com.dornevik.wxd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.common.coreentity.Pair2;
import com.dornevik.wxd.common.utils.SharedPrefsWrapper;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.shop.ui.ShopListActivity;
import com.dornevik.wxd.stub.Json;
import com.dornevik.wxd.web.webui.WxdWebActivity;
import com.dornevik.wxd.wxapi.WXEntryActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.youzan.mobile.assetsphonesdk.AssetsPhoneSdk;
import com.youzan.mobile.assetsphonesdk.module.ZAHCalenderModule;
import com.youzan.mobile.assetsphonesdk.module.ZAHManagerModule;
import com.youzan.mobile.assetsphonesdk.module.ZAHNavigatorModule;
import com.youzan.mobile.assetsphonesdk.ui.CalendarActivity;
import com.youzan.mobile.assetsphonesdk.ui.DatePickerView;
import com.youzan.mobile.assetsphonesdk.ui.HostActivity;
import com.youzan.weex.WeexPage;
import com.youzan.weex.WeexSdk;
import com.youzan.weex.config.ConfigLoader;
import com.youzan.weex.http.HttpClient;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The finance pages: Weex pages in HostActivity, opened from the shop tab, and their native parts. */
public class FinancePagesTest extends SellerTestBase {
    static final String INDEX = "https://weex.vendor.example/weex/ZanAssetsPhone_weex/assets-index.html";

    @Test
    public void theShopTabOpensTheFinancePagesWithTheirNativeParts() throws Exception {
        HostActivity host = openFinancePages();
        WXSDKInstance page = weexPage(host).getWeexInstance();
        assertEquals(INDEX, page.getBundleUrl());

        // the page asks to call customer service: the app confirms, then dials
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ((ZAHManagerModule) page.getModule("ZAHManager")).gotoCallCustomerService("4008005858");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("4008005858", ((TextView) confirm.findViewById(R.id.phone_call_message)).getText().toString());
        confirm.findViewById(R.id.yesBtn).performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008005858", call.getDataString());

        // the page asks for a date range: the calendar screen opens and the picked days come back
        List<Object> picked = new ArrayList<>();
        ((ZAHCalenderModule) page.getModule("ZAHCalenderModule")).showCalenderDataPicker(new JSONObject(), callback(picked));
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CalendarActivity.class.getName(), pick.intent.getComponent().getClassName());
        CalendarActivity calendar = launch(CalendarActivity.class, pick.intent);
        DatePickerView picker = calendar.findViewById(R.id.picker);
        picker.pick(2024, 3, 10);
        picker.pick(2024, 3, 1);
        shadowOf(calendar).clickMenuItem(R.id.confirm);
        assertTrue(calendar.isFinishing());
        shadowOf(host).receiveResult(pick.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        assertEquals(1, picked.size());
        assertEquals("2024-03-01", day(((JSONObject) picked.get(0)).getLongValue("startTime")));
        assertEquals("2024-03-10", day(((JSONObject) picked.get(0)).getLongValue("endTime")));

        // the navigator pushes a page onto a new host screen, which its own page pops
        HashMap<String, Object> push = new HashMap<>();
        push.put("url", "https://weex.vendor.example/weex/ZanAssetsPhone_weex/withdraw.html");
        ((ZAHNavigatorModule) page.getModule("ZAHNavigator")).pushWithParams(push);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("h5", next.getStringExtra("type"));
        HostActivity pushed = launch(HostActivity.class, next);
        waitUntil("the pushed page rendered", () -> weexPage(pushed).getWeexInstance().getBundleUrl() != null);
        assertEquals(push.get("url"), weexPage(pushed).getWeexInstance().getBundleUrl());
        ((ZAHNavigatorModule) weexPage(pushed).getWeexInstance().getModule("ZAHNavigator")).back();
        assertTrue(pushed.isFinishing());
        assertFalse(host.isFinishing());

        // a web page is pushed to the app's web screen, signed in
        push.put("url", "https://h5.shop.example/assets/help");
        push.put("isWebView", true);
        ((ZAHNavigatorModule) page.getModule("ZAHNavigator")).pushWithParams(push);
        idle();
        assertEquals(WxdWebActivity.class.getName(), nextStarted(host));
    }

    @Test
    public void customerServiceConfirmsOnThePageShownAgainAfterAPushedOneClosed() throws Exception {
        HostActivity host = openFinancePages();
        WXSDKInstance page = weexPage(host).getWeexInstance();
        HashMap<String, Object> push = new HashMap<>();
        push.put("url", "https://weex.vendor.example/weex/ZanAssetsPhone_weex/withdraw.html");
        ((ZAHNavigatorModule) page.getModule("ZAHNavigator")).pushWithParams(push);
        // the pushed page covers the index page, then closes: the index page is shown again
        Instrumentation screens = InstrumentationRegistry.getInstrumentation();
        screens.callActivityOnPause(host);
        ActivityController<HostActivity> pushed = Robolectric.buildActivity(HostActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        pushed.pause();
        screens.callActivityOnResume(host);
        pushed.stop().destroy();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ((ZAHManagerModule) page.getModule("ZAHManager")).gotoCallCustomerService("4008005858");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertSame("the index page asks", host, ((ContextWrapper) confirm.getContext()).getBaseContext());
    }

    @Test
    public void aRefusedBankAndAddressLookupStillAnswersThePage() throws Exception {
        HostActivity host = openFinancePages();
        server.on("shop.pay.merchant.withdraw.bankinfo", call -> { throw Json.refuse(50000, "busy"); });
        server.on("kdt.regions.get", call -> { throw Json.refuse(50000, "busy"); });
        List<Object> answers = new CopyOnWriteArrayList<>();
        ((ZAHManagerModule) weexPage(host).getWeexInstance().getModule("ZAHManager"))
                .getBankAndAddressInfoFromRegionIdAndBandENName(330106L, "ICBC", callback(answers));
        waitUntil("the page answered", () -> answers.size() == 1);
        assertEquals(new HashMap<>(), ((Map<?, ?>) answers.get(0)).get("bankInfo"));
        assertNull("the spinner is gone", find(host.getWindow().getDecorView(), ProgressBar.class));
    }

    @Test
    public void theFinanceSdkSendsItsTokenOnlyToItsOwnHosts() throws Exception {
        openFinancePages();
        server.on("rates.partner.test/today", call -> call.param("access_token", "none"));
        List<String> answers = new CopyOnWriteArrayList<>();
        HttpClient.getInstance().get("https://rates.partner.test/today", new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                answers.add(String.valueOf(e));
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                answers.add(response.body().string());
            }
        });
        waitUntil("answered", () -> answers.size() == 1);
        assertEquals("none", answers.get(0));
    }

    @Test
    public void aWeChatSignInAskedAgainAfterACancelledOneAnswersOnlyTheNewAsk() throws Exception {
        HostActivity host = openFinancePages();
        WXAPIFactory.setWXAppInstalled(true);
        // The WeChat user behind the auth code WeChat will hand the app.
        server.store.put("wx_codes", "wx-code-7", Json.obj("openid", "o-assets-7", "nickname", "小李", "sex", "1",
                "language", "zh_CN", "city", "Hangzhou", "province", "Zhejiang", "country", "CN",
                "headimgurl", "", "unionid", "u-assets-7"));
        ZAHManagerModule manager = (ZAHManagerModule) weexPage(host).getWeexInstance().getModule("ZAHManager");

        // The page asks to bind WeChat; the user cancels in WeChat, which answers with no code.
        List<Object> cancelled = new CopyOnWriteArrayList<>();
        manager.bindWechatWithCallback(callback(cancelled));
        wechatAnswers(null, -2);
        // The page asks again, and this time WeChat hands the app a code.
        List<Object> asked = new CopyOnWriteArrayList<>();
        manager.bindWechatWithCallback(callback(asked));
        assertEquals(2, WXAPIFactory.getSentRequests().size());
        int callsBefore;
        synchronized (server.calls) {
            callsBefore = server.calls.size();
        }
        wechatAnswers("wx-code-7", 0);
        waitUntil("the new ask answered", () -> asked.size() == 1);
        assertEquals("o-assets-7", ((Map<?, ?>) ((Map<?, ?>) asked.get(0)).get("response")).get("openid"));
        int tokenRequests = 0;
        synchronized (server.calls) {
            for (String call : server.calls.subList(callsBefore, server.calls.size())) {
                tokenRequests += "/sns/oauth2/access_token".equals(call) ? 1 : 0;
            }
        }
        assertEquals("the code is exchanged once", 1, tokenRequests);
        assertTrue("the cancelled ask gets no answer", cancelled.isEmpty());
    }

    /** WeChat's answer to a sign-in request, through the app's wxapi activity. */
    private void wechatAnswers(String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = ((SendAuth.Req) WXAPIFactory.getSentRequests().get(WXAPIFactory.getSentRequests().size() - 1)).state;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        WXEntryActivity entry = launch(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras));
        assertTrue(entry.isFinishing());
    }

    @After
    public void forgetWeChat() {
        WXAPIFactory.reset();
    }

    /** Picks the shop (which starts the finance SDK), then taps the income shortcut of the shop tab. */
    private HostActivity openFinancePages() throws Exception {
        openAsSeller();
        // The finance SDK starts only for a known shop admin (AuthBridge.init reads UserSession.getAdminId()).
        waitUntil("the admin's id", () -> com.dornevik.wxd.common.session.UserSession.getAdminId() == 2001L);
        ShopListActivity shops = launch(ShopListActivity.class);
        TextView name = shops.findViewById(R.id.fragment_shop_list_personal_name);
        waitUntil("the shop list", () -> "小店一号".equals(name.getText().toString()));
        shops.findViewById(R.id.fragment_shop_list_personal_rela).performClick();
        return fromShopTab();
    }

    /** Taps the income shortcut of the shop tab once the finance SDK has loaded the pages' configs. */
    private HostActivity fromShopTab() throws Exception {
        waitUntil("the finance pages' configs",
                () -> ConfigLoader.getInstance("com.youzan.assets.phone").hasConfig(INDEX));

        TabMainActivity main = launch(TabMainActivity.class);
        GridView grid = main.findViewById(R.id.navigation_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Pair2) grid.getAdapter().getItem(i)).second == R.drawable.ic_navi_fund) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull("the finance pages opened", open);
        assertEquals(HostActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(open, 0).activityInfo.name);
        HostActivity host = launch(HostActivity.class, open);
        LinearLayout root = host.findViewById(R.id.container_root);
        waitUntil("the page rendered", () -> root.getChildCount() == 1);
        return host;
    }

    private static WeexPage weexPage(Activity host) throws Exception {
        Field f = HostActivity.class.getDeclaredField("render");
        f.setAccessible(true);
        return (WeexPage) f.get(host);
    }

    private static JSCallback callback(List<Object> into) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                into.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                into.add(data);
            }
        };
    }

    private static String day(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void theFinancePagesOpenAfterASavedSessionStart() throws Exception {
        // A restart is a new process: the finance SDK's (static) state is gone; the admin's id is
        // kept from the last run.
        Field started = AssetsPhoneSdk.class.getDeclaredField("initialized");
        started.setAccessible(true);
        started.set(null, false);
        Field sdks = WeexSdk.class.getDeclaredField("instances");
        sdks.setAccessible(true);
        ((Map<?, ?>) sdks.get(null)).remove("com.youzan.assets.phone");
        SharedPrefsWrapper.getInstance().putValue("com.dornevik.wxd.business.UserInfo.ADMIN_ID", 2001L);
        openAsSeller();
        assertEquals(INDEX, weexPage(fromShopTab()).getWeexInstance().getBundleUrl());
    }
}
