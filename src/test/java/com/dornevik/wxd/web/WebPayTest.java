package com.dornevik.wxd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dornevik.wxd.web.webui.WxdWebActivity;
import com.dornevik.wxd.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.youzan.jsbridge.JsBridgeManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A web page asks to pay with WeChat; the WeChat stand-in answers unpaid unless the test says paid. */
public class WebPayTest extends WebPageTestBase {

    @After
    public void forgetWeChat() {
        WXAPIFactory.reset();
    }

    private void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        WXAPIFactory.setWXAppInstalled(true);
    }

    @Test
    public void thePagesPrepayGoesToWeChatAndItsUnpaidAnswerIsCalledBack() throws Exception {
        installWeChat();
        WxdWebActivity page = openPage(PAGE);
        payOnPage(page);
        assertEquals(1, WXAPIFactory.getSentRequests().size());
        PayReq req = (PayReq) WXAPIFactory.getSentRequests().get(0);
        assertEquals("wx42", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        // Back from WeChat, which answered "cancelled": the page hears "not paid".
        resume(page);
        assertEquals("javascript:payDone({'code': 1, 'retCode': -2, 'msg': ''});", lastLoaded(webView(page)));
    }

    @Test
    public void aPaidAnswerIsCalledBackAsPaid() throws Exception {
        installWeChat();
        WXAPIFactory.setPayAnswer(0);
        WxdWebActivity page = openPage(PAGE);
        payOnPage(page);
        resume(page);
        assertEquals("javascript:payDone({'code': 0, 'retCode': 0, 'msg': ''});", lastLoaded(webView(page)));
    }

    @Test
    public void withoutWeChatThePageIsCalledBackAtOnceAndNothingIsSent() throws Exception {
        WxdWebActivity page = openPage(PAGE);
        bridge(webView(page)).callCompat("doAction", "{\"action\":\"wx_app_pay\",\"prepayId\":\"wx42\","
                + "\"callback\":\"alert(1);x\"}");
        idle();
        assertTrue(WXAPIFactory.getSentRequests().isEmpty());
        assertTrue(lastLoaded(webView(page)).startsWith(PAGE));
    }

    @Test
    public void anOrderPaidFromThePageIsPrepaidByTheServerThenSentToWeChat() throws Exception {
        installWeChat();
        WxdWebActivity page = openPage(PAGE);
        JsBridgeManager bridge = bridge(webView(page));
        bridge.callCompat("doAction", "{\"action\":\"appWXPay\",\"order_no\":\"E900\",\"kdt_id\":\"1001\"}");
        waitUntil("sent to WeChat", () -> !WXAPIFactory.getSentRequests().isEmpty());
        PayReq req = (PayReq) WXAPIFactory.getSentRequests().get(0);
        Map<String, Object> prepay = server.store.get("wx_prepay", req.prepayId);
        assertNotNull("prepay recorded by the server", prepay);
        assertEquals("E900", prepay.get("order_no"));
        assertEquals("1001", prepay.get("kdt_id"));
        // WeChat came back without paying: the page offers to check the order again.
        resume(page);
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The page asks to pay; WeChat answers in the app's pay callback screen (as the manifest names it). */
    private void payOnPage(WxdWebActivity page) {
        bridge(webView(page)).callCompat("doAction", "{\"action\":\"wx_app_pay\",\"partnerId\":\"p1\","
                + "\"prepayId\":\"wx42\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"S\",\"callback\":\"payDone\"}");
        idle();
        Intent answer = shadowOf(page).getNextStartedActivity();
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0));
        assertTrue(launch(WXPayEntryActivity.class, answer).isFinishing());
    }

    private void resume(WxdWebActivity page) {
        pageController.pause().resume();
        idle();
    }
}
