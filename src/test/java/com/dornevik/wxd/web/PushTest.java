package com.dornevik.wxd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.business.push.WXDIntentService;
import com.dornevik.wxd.business.push.ui.SingleLoginTipActivity;
import com.dornevik.wxd.cashier.ui.IncomeCashOutActivity;
import com.dornevik.wxd.order.ui.OrderDetailActivity;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.shop.ui.ShopListActivity;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.dornevik.wxd.web.webui.WxdWebActivity;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Push messages as the Getui SDK hands them to the app, and the screens they open. */
public class PushTest extends SellerTestBase {

    @Test
    public void aNewOrderOfTheCurrentShopOpensItsDetail() throws Exception {
        openAsSeller();
        push("{\"uri\":\"trade_order_paysuccess\",\"content\":\"新订单\",\"params\":{\"kdt_id\":\"1001\",\"order_no\":\"E2024\"}}");
        Intent open = lastNotificationOpens();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("E2024", open.getStringExtra("trade_id"));
        assertEquals("新订单", open.getStringExtra("msg"));
    }

    @Test
    public void twoOrderNoticesEachOpenTheirOwnOrder() throws Exception {
        openAsSeller();
        push("{\"uri\":\"trade_order_paysuccess\",\"content\":\"新订单\",\"params\":{\"kdt_id\":\"1001\",\"order_no\":\"E2024\"}}");
        push("{\"uri\":\"trade.safeguard.wxd\",\"content\":\"维权\",\"params\":{\"kdt_id\":\"1001\",\"order_no\":\"E2025\"}}");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> opened = new HashSet<>();
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            opened.add(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("trade_id"));
        }
        assertEquals(new HashSet<>(Arrays.asList("E2024", "E2025")), opened);
    }

    @Test
    public void aNewOrderOfAnotherShopOpensTheMainScreen() throws Exception {
        openAsSeller();
        push("{\"uri\":\"trade_order_paysuccess\",\"content\":\"新订单\",\"params\":{\"kdt_id\":\"9999\",\"order_no\":\"E7\"}}");
        assertEquals(TabMainActivity.class.getName(), lastNotificationOpens().getComponent().getClassName());
    }

    @Test
    public void anIncomePushOpensTheCashOutRecords() throws Exception {
        openAsSeller();
        push("{\"uri\":\"withdraw.cashout.success\",\"content\":\"提现成功\",\"params\":{\"kdt_id\":\"1001\"}}");
        Intent open = lastNotificationOpens();
        assertEquals(IncomeCashOutActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aForcedLogoutShowsTheTipScreen() throws Exception {
        openAsSeller();
        push("{\"uri\":\"single_point_login_out\",\"content\":\"账号在别处登录\"}");
        Intent open = nextAppStart(SingleLoginTipActivity.class);
        assertNotNull("tip screen started", open);
        launch(SingleLoginTipActivity.class, open);
    }

    @Test
    public void aShopCreatedWhileTheAppIsInTheBackgroundIsNotified() throws Exception {
        openAsSeller();
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        push("{\"uri\":\"create_member\",\"content\":\"你创建了新店铺\"}");
        assertEquals(ShopListActivity.class.getName(), lastNotificationOpens().getComponent().getClassName());
    }

    @Test
    public void theIntentServiceOpensASystemNoticeAsAWebPage() throws Exception {
        openAsSeller();
        WXDIntentService service = Robolectric.setupService(WXDIntentService.class);
        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload(("{\"uri\":\"notification.systemnotification\",\"title\":\"公告\",\"content\":\"新功能\","
                + "\"params\":{\"detail_url\":\"https://h5.shop.example/notice/5\"}}").getBytes("UTF-8"));
        service.onReceiveMessageData(RuntimeEnvironment.getApplication(), message);
        idle();
        Intent open = lastNotificationOpens();
        assertEquals(WxdWebActivity.class.getName(), open.getComponent().getClassName());
        WebConfig config = open.getParcelableExtra("web_fragment_config");
        assertEquals("https://h5.shop.example/notice/5", config.url);
        WxdWebActivity page = launch(WxdWebActivity.class, open);
        assertEquals("https://h5.shop.example/notice/5", WebPageTestBase.lastLoaded(WebPageTestBase.webView(page)).split("[?&]access_token")[0]);
    }

    /** As the Getui SDK delivers a pass-through message: a broadcast to the app's receiver. */
    private void push(String json) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.igexin.sdk.action.wxd").setPackage(app.getPackageName());
        intent.putExtra("action", 10001);
        intent.putExtra("payload", json.getBytes("UTF-8"));
        app.sendBroadcast(intent);
        idle();
    }

    private Intent lastNotificationOpens() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        return shadowOf(shown.get(0).contentIntent).getSavedIntent();
    }

    private Intent nextAppStart(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
