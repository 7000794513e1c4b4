package com.dornevik.wxd.order;

import static com.dornevik.wxd.order.OrdersTest.SHIPPED;
import static com.dornevik.wxd.order.OrdersTest.WAIT_SEND;
import static com.dornevik.wxd.order.OrdersTest.listed;
import static com.dornevik.wxd.order.OrdersTest.trade;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ui.QrcodeScannerActivity;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.order.api.OrderApi;
import com.dornevik.wxd.order.api.entity.TradeModel;
import com.dornevik.wxd.order.entity.TradesItem;
import com.dornevik.wxd.order.ui.CommonTradesListFragment;
import com.dornevik.wxd.order.ui.OrderDetailActivity;
import com.dornevik.wxd.order.ui.OrderManageActivity;
import com.dornevik.wxd.order.ui.OrderManagementSearchActivity;
import com.dornevik.wxd.order.ui.SendGoodsActivity;
import com.dornevik.wxd.order.ui.TradesListPagerFragment;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.Json;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.app.core.module.ModuleManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Orders: the all and feedback tabs, searching, an order's detail, shipping with a scanned number. */
public class OrderScreensTest extends SellerTestBase {

    @Before
    public void seller() throws Exception {
        openAsSeller();
    }

    private OrderManageActivity openOrders() {
        return launch(OrderManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderManageActivity.class));
    }

    @Test
    public void allTabListsEveryOrderAndFeedbackTabOnlyDisputedOnes() throws Exception {
        trade("T21", WAIT_SEND, "待你发货", "红茶", 30, 5);
        trade("T22", SHIPPED, "已发货", "绿茶", 20, 0).put("feedback_num", 1);
        OrderManageActivity screen = openOrders();
        waitUntil("all orders", () -> listed(screen, "ALL").containsAll(java.util.Arrays.asList("T21", "T22")));

        screen.findViewById(R.id.radio_btn_safeguard_order).performClick();
        waitUntil("disputed orders", () -> listed(screen, "FEEDBACK_ALL").contains("T22"));
        assertFalse(listed(screen, "FEEDBACK_ALL").contains("T21"));
    }

    @Test
    public void aRecreatedScreenShowsOnlyOneTab() throws Exception {
        trade("T23", SHIPPED, "已发货", "绿茶", 20, 0).put("feedback_num", 1);
        ActivityController<OrderManageActivity> controller = Robolectric.buildActivity(OrderManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderManageActivity.class)).setup();
        OrderManageActivity screen = controller.get();
        waitUntil("all orders", () -> listed(screen, "ALL").contains("T23"));
        screen.findViewById(R.id.radio_btn_safeguard_order).performClick();
        waitUntil("disputed orders", () -> listed(screen, "FEEDBACK_ALL").contains("T23"));

        OrderManageActivity again = controller.recreate().get();
        waitUntil("all orders again", () -> listed(again, "ALL").contains("T23"));
        int shown = 0;
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            shown += f instanceof TradesListPagerFragment && !f.isHidden() ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void searchListsOnlyTheMatchingOrders() throws Exception {
        trade("T31", WAIT_SEND, "待你发货", "大红袍", 30, 5);
        trade("T32", WAIT_SEND, "待你发货", "铁观音", 20, 0);
        OrderManageActivity screen = openOrders();
        screen.findViewById(R.id.actionbar_search_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(OrderManagementSearchActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.requestCode);

        OrderManagementSearchActivity search = launch(OrderManagementSearchActivity.class, next.intent);
        ((EditText) search.findViewById(R.id.actionbar_search_edit)).setText("铁观音");
        search.findViewById(R.id.actionbar_search_btn).performClick();
        waitUntil("found order", () -> searched(search).contains("T32"));
        assertFalse(searched(search).contains("T31"));
    }

    @Test
    public void closingAFoundOrderKeepsTheListToTheSearch() throws Exception {
        trade("T33", WAIT_SEND, "待你发货", "大红袍", 30, 5);
        trade("T34", "WAIT_BUYER_PAY", "待付款", "铁观音", 20, 0).put("button_list",
                Json.list(Json.obj("tool_title", "关闭", "tool_type", "goto_native:trade_close")));
        OrderManagementSearchActivity search = launch(OrderManagementSearchActivity.class);
        ((EditText) search.findViewById(R.id.actionbar_search_edit)).setText("铁观音");
        search.findViewById(R.id.actionbar_search_btn).performClick();
        waitUntil("found order", () -> searched(search).contains("T34") && server.calls.contains("wsc.trade.closereasons.get"));

        ListView list = listOf(search);
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + searched(search).indexOf("T34"), null, list);
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, "关闭", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ((ViewGroup) found.get(0)).getChildAt(0).performClick();
        idle();
        PopupWindow close = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView reasons = close.getContentView().findViewById(R.id.reason_list);
        reasons.getAdapter().getView(0, null, reasons).findViewById(R.id.reason).performClick();
        close.getContentView().findViewById(R.id.confirm).performClick();
        waitUntil("order closed", () -> "TRADE_CLOSED".equals(server.store.get("trades", "T34").get("status")));
        advance(1500);
        waitUntil("list read again", () -> {
            int at = searched(search).indexOf("T34");
            return at >= 0 && "TRADE_CLOSED".equals(((TradesItem) list.getAdapter().getItem(list.getHeaderViewsCount() + at)).status);
        });
        assertFalse(searched(search).contains("T33"));
    }

    private static ListView listOf(OrderManagementSearchActivity search) {
        CommonTradesListFragment list = (CommonTradesListFragment) search.getSupportFragmentManager()
                .findFragmentById(R.id.activity_toolbar_fragment_container);
        return list.getView().findViewById(R.id.trades_list);
    }

    private static List<String> searched(OrderManagementSearchActivity search) {
        List<String> tids = new ArrayList<>();
        ListView view = listOf(search);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (view.getAdapter().getItem(i) instanceof TradesItem) {
                tids.add(((TradesItem) view.getAdapter().getItem(i)).tid);
            }
        }
        return tids;
    }

    @Test
    public void tappedOrderOpensItsDetailPageAndTheOrderServiceReadsIt() throws Exception {
        trade("T41", WAIT_SEND, "待你发货", "白牡丹", 66, 6);
        OrderManageActivity screen = openOrders();
        waitUntil("all orders", () -> listed(screen, "ALL").contains("T41"));
        ListView list = OrdersTest.list(screen, "ALL");
        int row = list.getHeaderViewsCount() + listed(screen, "ALL").indexOf("T41");
        list.getAdapter().getView(row, null, list).findViewById(R.id.sub_trades_container).performClick();

        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        String url = WebConfig.fromIntent(detail).url;
        assertTrue(url, url.contains("order_no=T41") && url.contains("kdt_id=" + ShopSession.getInstance().getShopId()));
        OrderDetailActivity page = launch(OrderDetailActivity.class, detail);
        assertEquals("订单详情", ((TextView) page.findViewById(R.id.actionbar_text)).getText().toString());

        OrderApi orders = (OrderApi) ModuleManager.getInstance().getService("com.dornevik.wxd.order.api.OrderService");
        assertTrue(orders.isOrderDetailContext(page));
        List<TradeModel> read = new ArrayList<>();
        orders.fetchTrade(page, "T41").subscribe(read::add, e -> { });
        waitUntil("trade read", () -> !read.isEmpty());
        assertEquals("白牡丹", read.get(0).title);
        assertEquals(WAIT_SEND, read.get(0).status);
    }

    @Test
    public void shippingWithAScannedTrackingNumber() throws Exception {
        trade("T51", WAIT_SEND, "待你发货", "普洱", 88, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendGoodsActivity.class)
                .putExtra(SendGoodsActivity.ORDER_NUMBER, "T51");
        SendGoodsActivity ship = launch(SendGoodsActivity.class, intent);
        ship.findViewById(R.id.scan_qrcode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(ship).getNextStartedActivityForResult();
        assertEquals(QrcodeScannerActivity.class.getName(), scan.intent.getComponent().getClassName());

        shadowOf(ship).receiveResult(scan.intent, QrcodeScannerActivity.RESULT_ZXING,
                new Intent().putExtra(QrcodeScannerActivity.DECODE_QRCODE, "YT998877"));
        idle();
        assertEquals("YT998877", ((EditText) ship.findViewById(R.id.out_sid)).getText().toString());
        ((EditText) ship.findViewById(R.id.out_style)).setText("顺丰速运");
        ship.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("shipped", () -> SHIPPED.equals(server.store.get("trades", "T51").get("status")));
        assertEquals("YT998877", server.store.get("trades", "T51").get("out_sid"));
    }
}
