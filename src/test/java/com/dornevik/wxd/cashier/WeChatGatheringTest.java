package com.dornevik.wxd.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.wxd.AppTestBase;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.wechat.entity.QrTrade;
import com.dornevik.wxd.common.wechat.ui.GatheringOverduePayActivity;
import com.dornevik.wxd.common.wechat.ui.GatheringPaidActivity;
import com.dornevik.wxd.common.wechat.ui.GatheringRecordsActivity;
import com.dornevik.wxd.common.wechat.ui.WeChatGatheringActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Collecting a payment by WeChat QR code and the collection records. */
public class WeChatGatheringTest extends AppTestBase {

    @Before
    public void signedIn() {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
        server.store.table("qr_orders").clear();
    }

    @Test
    public void collectingIssuesAQrCodeForTheAmount() throws Exception {
        WeChatGatheringActivity screen = collect("12.5", "茶叶尾款");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("￥12.50", text(popup.getContentView().findViewById(R.id.pay_amount)));
        Map<String, Object> order = server.store.rows("qr_orders").get(0);
        assertEquals("12.50", order.get("qr_price"));
        assertEquals("茶叶尾款", order.get("qr_name"));
        assertEquals("WAIT_RECEIVED", order.get("status"));
        assertEquals("12.50", text(screen.findViewById(R.id.gathering_amount_input)));
    }

    @Test
    public void theQrCodeAsksForTheWholeAmountInCents() throws Exception {
        collect("4.99", "绿茶");
        assertEquals("4.99", server.store.rows("qr_orders").get(0).get("qr_price"));
    }

    @Test
    public void aZeroAmountIsRefusedBeforeAnyRequest() throws Exception {
        WeChatGatheringActivity screen = launch(WeChatGatheringActivity.class);
        int asked = java.util.Collections.frequency(server.calls, "kdt.pay.qrcode.createqrcode");
        ((EditText) screen.findViewById(R.id.gathering_amount_input)).setText("0");
        screen.findViewById(R.id.btn_pay).performClick();
        idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(asked, java.util.Collections.frequency(server.calls, "kdt.pay.qrcode.createqrcode"));
        assertEquals(0, server.store.rows("qr_orders").size());
    }

    @Test
    public void aPaidCollectionIsListedInTheRecordsAndOpens() throws Exception {
        WeChatGatheringActivity screen = collect("30", "蜂蜜");
        collect("8", "未付的");
        // the buyer pays the first code (the billing service's own notice)
        Map<String, Object> paid = server.store.rows("qr_orders").get(0);
        paid.put("status", "TRADE_RECEIVED");
        paid.put("payer_nick", "李四");

        screen.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GatheringRecordsActivity.class.getName(), next.getComponent().getClassName());
        GatheringRecordsActivity records = launch(GatheringRecordsActivity.class, next);
        final ListView list = (ListView) records.findViewById(R.id.pinned_section_list_view);
        waitUntil("paid records", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        assertEquals("￥30.00", text(list.getAdapter().getView(0, null, list).findViewById(R.id.summary_amount)));
        assertEquals("蜂蜜", text(list.getAdapter().getView(1, null, list).findViewById(R.id.gathering_name)));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(GatheringPaidActivity.class.getName(), detail.getComponent().getClassName());
        GatheringPaidActivity paidScreen = launch(GatheringPaidActivity.class, detail);
        assertEquals("￥30.00", text(paidScreen.findViewById(R.id.gathering_amount_txt)));
        assertEquals("李四", text(paidScreen.findViewById(R.id.gathering_payer_txt)));
    }

    @Test
    public void anExpiredCollectionIsIssuedAgain() throws Exception {
        collect("20", "过期的");
        Map<String, Object> expired = server.store.rows("qr_orders").get(0);
        expired.put("status", "TRADE_EXPIRED");
        QrTrade trade = new QrTrade();
        trade.qrName = (String) expired.get("qr_name");
        trade.qrPrice = (String) expired.get("qr_price");
        trade.createdDate = (String) expired.get("created_date");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GatheringOverduePayActivity.class).putExtra("qr_trade", trade);
        GatheringOverduePayActivity overdue = launch(GatheringOverduePayActivity.class, intent);
        assertEquals("￥20.00", text(overdue.findViewById(R.id.gathering_amount_txt)));

        final PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        overdue.findViewById(R.id.btn_gathering_again).performClick();
        waitUntil("new code shown", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != first);
        Map<String, Object> again = server.store.rows("qr_orders").get(1);
        assertEquals("20.00", again.get("qr_price"));
        assertEquals("WAIT_RECEIVED", again.get("status"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("￥20.00", text(popup.getContentView().findViewById(R.id.pay_amount)));
    }

    /** Asks for a QR code on the collection screen and waits for its popup. */
    private WeChatGatheringActivity collect(String amount, String name) throws Exception {
        WeChatGatheringActivity screen = launch(WeChatGatheringActivity.class);
        int before = server.store.rows("qr_orders").size();
        ((EditText) screen.findViewById(R.id.gathering_amount_input)).setText(amount);
        ((EditText) screen.findViewById(R.id.gathering_name_input)).setText(name);
        screen.findViewById(R.id.btn_pay).performClick();
        waitUntil("QR code shown", () -> server.store.rows("qr_orders").size() == before + 1
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return screen;
    }

    private static String text(Object view) {
        return String.valueOf(((TextView) view).getText());
    }
}
