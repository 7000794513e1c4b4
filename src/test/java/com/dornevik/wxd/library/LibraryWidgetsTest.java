package com.dornevik.wxd.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.order.entity.TradesItem;
import com.dornevik.wxd.order.ui.AbsTradesListFragment;
import com.dornevik.wxd.order.ui.OrderManageActivity;
import com.dornevik.wxd.order.ui.TradesListPagerFragment;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.shop.ui.IdentifierCardTypeActivity;
import com.dornevik.wxd.shop.ui.ShopManageActivity;
import com.dornevik.wxd.shop.ui.certify.CertifyTeamActivity;
import com.dornevik.wxd.stub.Json;
import com.youzan.mobile.zui.ListItemButtonView;
import com.youzan.mobile.zui.textview.AmazingNumberTextView;
import com.youzan.retail.ui.widget.SearchBarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The library's popups and list rows as the app's screens use them, answering back to those screens. */
public class LibraryWidgetsTest extends SellerTestBase {

    /** An order row's close button (IconTextButtonsGroup) opens the reason popup (CommonPopupWindow). */
    @Test
    public void theReasonPickedInThePopupClosesTheOrder() throws Exception {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
        server.store.put("trades", "T9", Json.obj("tid", "T9", "status", "WAIT_BUYER_PAY", "status_str", "待付款",
                "title", "红茶", "payment", 30, "post_fee", 0, "num", 1, "created", "2026-12-01 10:00:00",
                "buyer_nick", "买家", "receiver_name", "张三",
                "orders", Json.list(Json.obj("oid", "o9", "title", "红茶", "num", "1", "price", 30, "item_type", 0, "is_send", 0)),
                "button_list", Json.list(Json.obj("tool_title", "关闭", "tool_type", "goto_native:trade_close"))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderManageActivity.class)
                .putExtra(OrderManageActivity.EXTRA_ORDER_TYPE, -1);
        OrderManageActivity screen = launch(OrderManageActivity.class, intent);
        waitUntil("the order and the close reasons", () -> row(screen, "T9") >= 0 && closeReasonsLoaded(screen));

        ListView list = page(screen).getView().findViewById(R.id.trades_list);
        View row = list.getAdapter().getView(row(screen, "T9"), null, list);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        row.findViewsWithText(found, "关闭", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ((ViewGroup) found.get(0)).getChildAt(0).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        ListView reasons = popup.getContentView().findViewById(R.id.reason_list);
        assertEquals(2, reasons.getAdapter().getCount());
        View second = reasons.getAdapter().getView(1, null, reasons);
        second.findViewById(R.id.reason).performClick();
        assertEquals("缺货", ((TextView) popup.getContentView().findViewById(R.id.reason)).getText().toString());

        popup.getContentView().findViewById(R.id.confirm).performClick();
        waitUntil("the order closed", () -> "TRADE_CLOSED".equals(server.store.get("trades", "T9").get("status")));
        advance(1500);
        waitUntil("the list read again", () -> {
            int at = row(screen, "T9");
            ListView rows = page(screen).getView().findViewById(R.id.trades_list);
            return at >= 0 && "TRADE_CLOSED".equals(((TradesItem) rows.getAdapter().getItem(at)).status);
        });
        assertFalse(popup.isShowing());
    }

    /** The search bar's right icon: the scan image asks for the scanner, the clear image empties the field. */
    @Test
    public void theSearchBarsRightIconScansWhenEmptyAndClearsWhenFilled() {
        IdentifierCardTypeActivity host = launch(IdentifierCardTypeActivity.class);
        SearchBarView bar = new SearchBarView(host, null);
        java.util.List<String> heard = new java.util.ArrayList<>();
        bar.setListener(new SearchBarView.OnSearchBarCallbackExpand() {
            @Override public void onScanClick(View v) { heard.add("scan"); }
            @Override public void onFocusChanged(boolean hasFocus) { }
            @Override public void onCancel(View v) { }
            @Override public void onSearch(View v, CharSequence text) { }
            @Override public void onClear(View v) { heard.add("clear"); }
        });
        View icon = bar.findViewById(com.youzan.retail.ui.R.id.right_icon);
        icon.performClick();
        bar.setSearchText("红茶");
        icon.performClick();

        assertEquals(java.util.Arrays.asList("scan", "clear"), heard);
        assertEquals("", bar.getSearchText());
    }

    /** A number view given a ten-digit amount shows it with thousands separators. */
    @Test
    public void theNumberViewFormatsADigitAmountBeyondTheIntRange() {
        AmazingNumberTextView view = new AmazingNumberTextView(RuntimeEnvironment.getApplication(), null);
        view.setText("9876543210");

        assertEquals("9,876,543,210", view.getText().toString());
    }

    private static Fragment page(OrderManageActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof TradesListPagerFragment && !f.isHidden()) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (p.getView() != null && "ALL".equals(p.getArguments().getString("EXTRA_TRADE_STATUS"))) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /** The list position of the order, or -1. */
    private static int row(OrderManageActivity screen, String tid) {
        Fragment p = page(screen);
        ListView list = p == null ? null : (ListView) p.getView().findViewById(R.id.trades_list);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TradesItem && tid.equals(((TradesItem) item).tid)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean closeReasonsLoaded(OrderManageActivity screen) throws Exception {
        Field f = AbsTradesListFragment.class.getDeclaredField("closeReasons");
        f.setAccessible(true);
        Fragment p = page(screen);
        return p != null && f.get(p) != null;
    }
}
