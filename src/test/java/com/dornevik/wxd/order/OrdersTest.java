package com.dornevik.wxd.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.wxd.AppTestBase;
import com.dornevik.wxd.R;
import com.dornevik.wxd.order.entity.TradesItem;
import com.dornevik.wxd.order.ui.OrderManageActivity;
import com.dornevik.wxd.order.ui.SendGoodsActivity;
import com.dornevik.wxd.order.ui.TradesListPagerFragment;
import com.dornevik.wxd.stub.Json;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Orders: the list by status, changing price and memo, shipping an order. */
public class OrdersTest extends AppTestBase {
    static final String WAIT_SEND = "WAIT_SELLER_SEND_GOODS";
    static final String SHIPPED = "WAIT_BUYER_CONFIRM_GOODS";

    @Before
    public void seller() {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
    }

    /** A trade as kdt.trades.sold.get lists it: one goods line, with the buttons its status offers. */
    static Map<String, Object> trade(String tid, String status, String statusStr, String title, double payment, double postFee) {
        Map<String, Object> t = Json.obj("tid", tid, "status", status, "status_str", statusStr, "title", title,
                "payment", payment, "post_fee", postFee, "num", 1, "created", "2026-12-01 10:00:00",
                "buyer_nick", "买家" + tid, "receiver_name", "张三",
                "orders", Json.list(Json.obj("oid", "o" + tid, "title", title, "num", "1", "price", payment - postFee,
                        "item_type", 0, "is_send", 0)),
                "button_list", Json.list(
                        Json.obj("tool_title", "发货", "tool_type", "goto_native:trade_send_goods"),
                        Json.obj("tool_title", "改价", "tool_type", "goto_native:trade_change_price"),
                        Json.obj("tool_title", "备注", "tool_type", "goto_native:trade_memo")));
        return server.store.put("trades", tid, t);
    }

    private OrderManageActivity openOrders(int orderType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderManageActivity.class);
        intent.putExtra(OrderManageActivity.EXTRA_ORDER_TYPE, orderType);
        return launch(OrderManageActivity.class, intent);
    }

    /** The tids the list of the given status shows. */
    static List<String> listed(OrderManageActivity screen, String status) {
        List<String> tids = new ArrayList<>();
        for (TradesItem item : items(screen, status)) {
            tids.add(item.tid);
        }
        return tids;
    }

    /** The list of the given status on the shown tab. */
    static ListView list(OrderManageActivity screen, String status) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof TradesListPagerFragment) || f.isHidden()) {
                continue;
            }
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page.getView() != null && status.equals(page.getArguments().getString("EXTRA_TRADE_STATUS"))) {
                    return page.getView().findViewById(R.id.trades_list);
                }
            }
        }
        return null;
    }

    static List<TradesItem> items(OrderManageActivity screen, String status) {
        List<TradesItem> items = new ArrayList<>();
        ListView list = list(screen, status);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof TradesItem) {
                items.add((TradesItem) item);
            }
        }
        return items;
    }

    static TradesItem trade(OrderManageActivity screen, String tid) {
        for (TradesItem item : items(screen, "ALL")) {
            if (tid.equals(item.tid)) {
                return item;
            }
        }
        return null;
    }

    /** Taps the row's button with the given title; the popup it opens. */
    private PopupWindow tapRowButton(OrderManageActivity screen, String status, String tid, String title) {
        ListView list = list(screen, status);
        int position = list.getHeaderViewsCount() + listed(screen, status).indexOf(tid);
        View row = list.getAdapter().getView(position, null, list);
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ((ViewGroup) found.get(0)).getChildAt(0).performClick();
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void changedPriceAndMemoAreReadBackInTheList() throws Exception {
        trade("T5", "WAIT_BUYER_PAY", "待付款", "岩茶", 30, 5);
        OrderManageActivity screen = openOrders(-1);
        waitUntil("all orders", () -> listed(screen, "ALL").contains("T5"));

        PopupWindow price = tapRowButton(screen, "ALL", "T5", "改价");
        waitUntil("price last update", () -> server.calls.contains("kdt.trade.price.lastupdate.get"));
        ((EditText) price.getContentView().findViewById(R.id.price)).setText("20");
        price.getContentView().findViewById(R.id.confirm).performClick();
        waitUntil("new price listed", () -> trade(screen, "T5") != null && trade(screen, "T5").payment == 25.0);

        PopupWindow memo = tapRowButton(screen, "ALL", "T5", "备注");
        ((EditText) memo.getContentView().findViewById(R.id.comment_edit)).setText("加急");
        memo.getContentView().findViewById(R.id.confirm).performClick();
        waitUntil("memo listed", () -> trade(screen, "T5") != null && "加急".equals(trade(screen, "T5").tradeMemo));
    }

    @Test
    public void aLoneDecimalPointInThePriceFormCountsAsZero() throws Exception {
        trade("T6", "WAIT_BUYER_PAY", "待付款", "红茶", 30, 5);
        OrderManageActivity screen = openOrders(-1);
        waitUntil("all orders", () -> listed(screen, "ALL").contains("T6"));

        PopupWindow price = tapRowButton(screen, "ALL", "T6", "改价");
        ((EditText) price.getContentView().findViewById(R.id.post_fee)).setText(".");
        ((EditText) price.getContentView().findViewById(R.id.price)).setText("20");
        assertEquals("20.00", String.valueOf(((TextView) price.getContentView().findViewById(R.id.order_total_price)).getText()));
    }

    @Test
    public void waitDeliveryTabListsOnlyTheOrdersToShip() throws Exception {
        trade("T1", WAIT_SEND, "待你发货", "红茶", 30, 5);
        trade("T2", SHIPPED, "已发货", "绿茶", 20, 0);
        trade("T3", WAIT_SEND, "待你发货", "白茶", 12, 0);

        OrderManageActivity screen = openOrders(OrderManageActivity.ORDER_TYPE_WAIT_DELIVERY);
        waitUntil("orders to ship", () -> listed(screen, WAIT_SEND).containsAll(java.util.Arrays.asList("T1", "T3")));
        assertFalse(listed(screen, WAIT_SEND).contains("T2"));
    }

    @Test
    public void shippingWithATypedTrackingNumberMovesTheOrderToShipped() throws Exception {
        trade("T7", WAIT_SEND, "待你发货", "普洱", 88, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendGoodsActivity.class)
                .putExtra(SendGoodsActivity.ORDER_NUMBER, "T7");
        SendGoodsActivity ship = launch(SendGoodsActivity.class, intent);
        ((EditText) ship.findViewById(R.id.out_sid)).setText("SF1234567");
        ((EditText) ship.findViewById(R.id.out_style)).setText("顺丰速运");
        ship.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("ship screen closes after the toast's delay", () -> {
            advance(300);
            return ship.isFinishing();
        });
        assertEquals(SHIPPED, server.store.get("trades", "T7").get("status"));
        assertEquals("SF1234567", server.store.get("trades", "T7").get("out_sid"));
        assertEquals("7", server.store.get("trades", "T7").get("out_stype"));

        OrderManageActivity screen = openOrders(-1);
        selectStatusTab(screen, 3);
        waitUntil("shipped list", () -> listed(screen, SHIPPED).contains("T7"));
    }

    @Test
    public void shippingWithoutLogisticsSendsNoTrackingNumber() throws Exception {
        trade("T8", WAIT_SEND, "待你发货", "乌龙", 40, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendGoodsActivity.class)
                .putExtra(SendGoodsActivity.ORDER_NUMBER, "T8");
        SendGoodsActivity ship = launch(SendGoodsActivity.class, intent);
        ((RadioButton) ship.findViewById(R.id.not_need_send_radio_button)).setChecked(true);
        ship.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("shipped", () -> SHIPPED.equals(server.store.get("trades", "T8").get("status")));
        assertEquals("", server.store.get("trades", "T8").get("out_sid"));
    }

    @Test
    public void aShipScreenBroughtBackForAnotherOrderShipsThatOrder() throws Exception {
        trade("T7", WAIT_SEND, "待你发货", "普洱", 88, 0);
        trade("T8", WAIT_SEND, "待你发货", "乌龙", 40, 0);
        Intent first = new Intent(RuntimeEnvironment.getApplication(), SendGoodsActivity.class)
                .putExtra(SendGoodsActivity.ORDER_NUMBER, "T7");
        ActivityController<SendGoodsActivity> controller = Robolectric.buildActivity(SendGoodsActivity.class, first).setup();
        controller.newIntent(new Intent(first).putExtra(SendGoodsActivity.ORDER_NUMBER, "T8")
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        SendGoodsActivity ship = controller.get();
        ((RadioButton) ship.findViewById(R.id.not_need_send_radio_button)).setChecked(true);
        ship.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("ship screen closes after the toast's delay", () -> {
            advance(300);
            return ship.isFinishing();
        });
        assertEquals(SHIPPED, server.store.get("trades", "T8").get("status"));
        assertEquals(WAIT_SEND, server.store.get("trades", "T7").get("status"));
    }

    @Test
    public void closingWithoutAReasonIsRefusedAndTheOrderStaysOpen() throws Exception {
        trade("T9", "WAIT_BUYER_PAY", "待付款", "红茶", 30, 0).put("button_list",
                Json.list(Json.obj("tool_title", "关闭", "tool_type", "goto_native:trade_close")));
        OrderManageActivity screen = openOrders(-1);
        waitUntil("order and close reasons", () -> listed(screen, "ALL").contains("T9")
                && server.calls.contains("wsc.trade.closereasons.get"));
        PopupWindow close = tapRowButton(screen, "ALL", "T9", "关闭");
        close.getContentView().findViewById(R.id.confirm).performClick();
        waitUntil("refusal shown", () -> "请选择关闭理由".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("WAIT_BUYER_PAY", server.store.get("trades", "T9").get("status"));
    }

    private void selectStatusTab(OrderManageActivity screen, int index) throws Exception {
        waitUntil("status tabs", () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof TradesListPagerFragment && !f.isHidden() && f.getView() != null) {
                    android.support.v4.view.ViewPager pager = f.getView().findViewById(R.id.trades_list_pager);
                    if (pager.getAdapter() != null) {
                        pager.setCurrentItem(index);
                        return true;
                    }
                }
            }
            return false;
        });
    }
}
