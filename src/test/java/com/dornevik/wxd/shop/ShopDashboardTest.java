package com.dornevik.wxd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.common.coreentity.Pair2;
import com.dornevik.wxd.goods.ui.ProductManagementActivity;
import com.dornevik.wxd.shop.ui.ShopManageActivity;
import com.dornevik.wxd.stub.Json;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The shop tab of the main screen: today's figures from the server, and its shortcuts. */
public class ShopDashboardTest extends SellerTestBase {

    @Test
    public void showsTodaysFiguresAndOpensItsShortcuts() throws Exception {
        server.store.put("trades", "T1", Json.obj("tid", "T1", "status", "WAIT_SELLER_SEND_GOODS", "payment", "12.50"));
        server.store.put("trades", "T2", Json.obj("tid", "T2", "status", "TRADE_BUYER_SIGNED", "payment", "7.50"));
        openAsSeller();
        TabMainActivity main = launch(TabMainActivity.class);

        View orders = main.findViewById(R.id.data_entry_payed_order);
        View turnover = main.findViewById(R.id.data_entry_turnover);
        waitUntil("today's figures", () -> texts(orders).contains("2"));
        assertTrue(texts(turnover).toString(), texts(turnover).contains("20.00"));

        assertEquals(ShopManageActivity.class.getName(), clickShortcut(main, R.drawable.ic_navi_shop));
        assertEquals(ProductManagementActivity.class.getName(), clickShortcut(main, R.drawable.ic_navi_goods));
    }

    private String clickShortcut(TabMainActivity main, int icon) {
        GridView grid = main.findViewById(R.id.navigation_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Pair2) grid.getAdapter().getItem(i)).second == icon) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                idle();
                return nextStarted(main);
            }
        }
        throw new AssertionError("no shortcut " + icon);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void showsTheNoticesTheServerHolds() throws Exception {
        server.store.put("notices", "notice.emergency.wxd", Json.obj("is_show", true, "title", "系统维护通知", "url", "https://h5.shop.example/notice"));
        server.store.put("notices", "helper", Json.obj("is_show", true, "script", "新手帮助", "url", "https://h5.shop.example/help"));
        server.store.put("lock_scripts", "trade", Json.obj("script", "店铺交易已锁定", "url", "https://h5.shop.example/lock"));
        server.store.put("shops", "2004", Json.obj("sid", "2004", "name", "新团队店", "type", "3", "review_status", "0", "is_new", true));
        server.store.currentShop().put("lock_type", "trade");
        try {
            openAsSeller();
            TabMainActivity main = launch(TabMainActivity.class);
            TextView help = main.findViewById(R.id.tab_shop_help_bottom_button);
            waitUntil("the help tip", () -> help.getVisibility() == View.VISIBLE);
            assertEquals("新手帮助", help.getText().toString());
            assertEquals("系统维护通知", ((TextView) main.findViewById(R.id.wap_notice)).getText().toString());
            assertEquals("店铺交易已锁定", ((TextView) main.findViewById(R.id.fragment_shop_violation_tip)).getText().toString());
            assertEquals(View.VISIBLE, main.findViewById(R.id.has_new_shop_tip).getVisibility());
        } finally {
            server.store.currentShop().remove("lock_type");
            server.store.table("shops").remove("2004");
        }
    }
}
