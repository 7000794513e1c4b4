package com.dornevik.wxd.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.chat.ui.DistributorSupplierChatActivity;
import com.dornevik.wxd.common.coreentity.Pair2;
import com.dornevik.wxd.shop.SellerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** The trends tab lists the chats with followed suppliers; the shop tab marks the buyers' unread messages. */
public class TrendsConversationsTest extends SellerTestBase {

    @Test
    public void theTrendsTabListsTheSupplierChatsAndTheShopTabMarksTheBuyersUnread() throws Exception {
        String chat = (String) server.store.imConversation("fx", "3001", "好物供货商").get("conversation_id");
        server.store.imReceive(chat, "text", "新品到货");
        server.store.imReceive(chat, "text", "欢迎选购");
        String buyer = (String) server.store.imConversation("wxdkf", "buyer-7", "小王").get("conversation_id");
        server.store.imReceive(buyer, "text", "在吗");
        openAsSeller();
        ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class).setup();
        TabMainActivity tabs = main.get();
        waitUntil("the buyers' unread marked", () -> unreadMark(tabs) == View.VISIBLE);

        tabs.findViewById(R.id.rb_tab_trends).performClick();
        idle();
        ListView list = tabs.findViewById(R.id.listview_trends);
        waitUntil("the supplier chat listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("好物供货商", text(row, R.id.textview_enterprise_name));
        assertEquals("欢迎选购", text(row, R.id.textview_trends_msg));
        assertEquals("2", text(row, R.id.textview_msg_count));

        list.performItemClick(row, 0, 0);
        waitUntil("the supplier chat opened", () -> shadowOf(tabs).peekNextStartedActivityForResult() != null);
        Intent opened = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(DistributorSupplierChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3001", opened.getStringExtra("kdt_id"));
        assertEquals(chat, opened.getStringExtra("conversation_id"));
        assertEquals("好物供货商", opened.getStringExtra("supplier_name"));
        assertTrue(opened.getStringExtra("supplier_home_page").contains("supplier_kdt_id=3001"));
        waitUntil("the chat marked read", () -> server.store.imUnread(chat) == 0);

        // The buyer's messages read elsewhere: the shop tab's mark follows once the main screen is back.
        for (Map<String, Object> m : server.store.imMessages(buyer)) {
            m.put("read", true);
        }
        tabs.findViewById(R.id.rb_tab_shop).performClick();
        main.pause().resume();
        waitUntil("the mark gone", () -> unreadMark(tabs) == View.GONE);
    }

    /** The visibility of the red dot on the shop tab's customer entry. */
    private static int unreadMark(TabMainActivity tabs) {
        GridView grid = tabs.findViewById(R.id.navigation_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Pair2) grid.getAdapter().getItem(i)).second == R.drawable.ic_navi_customer) {
                return grid.getAdapter().getView(i, null, grid).findViewById(R.id.shop_grid_item_red_dot_img).getVisibility();
            }
        }
        throw new AssertionError("no customer entry");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
