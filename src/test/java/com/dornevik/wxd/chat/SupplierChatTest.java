package com.dornevik.wxd.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.chat.ui.DistributorChooseProductActivity;
import com.dornevik.wxd.chat.ui.DistributorSupplierChatActivity;
import com.dornevik.wxd.common.share.api.ShareApi;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.message.ui.FollowManageActivity;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.Json;
import com.dornevik.wxd.web.webui.WxdWebActivity;
import com.youzan.jsbridge.JsBridgeManager;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.x5web.YZBaseWebView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;
import java.util.Map;

/** The chat with a supplier: opened from my follows or a product page, on the supplier's conversation. */
public class SupplierChatTest extends SellerTestBase {

    @Test
    public void theChatOpensFromMyFollowsWithItsHistorySendsTextAndAGoodsCardAndGetsTheReply() throws Exception {
        String id = conversationWithAMessage();
        openAsSeller();
        ServiceProvider.get(ShareApi.class).followSupplier("3001").blockingFirst();
        TabMainActivity tabs = launch(TabMainActivity.class);
        tabs.findViewById(R.id.rb_tab_trends).performClick();
        idle();
        tabs.findViewById(R.id.action_trends_manage).performClick();
        FollowManageActivity follows = launch(FollowManageActivity.class, shadowOf(tabs).getNextStartedActivityForResult().intent);
        ListView list = follows.findViewById(R.id.listview_follow);
        waitUntil("the followed supplier", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // A finger on the screen (touch mode), where the list's scroll to its newest row takes effect.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        DistributorSupplierChatActivity chat = open(follows, DistributorSupplierChatActivity.class);

        waitUntil("the history, read", () -> shows(chat, "新品到了") && server.store.imUnread(id) == 0);
        EditText input = chat.findViewById(R.id.chat_emojicon_edit);
        input.setText("还有货吗");
        chat.findViewById(R.id.send_message_btn).performClick();
        waitUntil("the text sent", () -> shows(chat, "还有货吗") && last(id).get("content").equals("还有货吗"));
        assertEquals("", input.getText().toString());

        chat.findViewById(R.id.chat_product_img).performClick();
        IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        DistributorChooseProductActivity chooser = launch(DistributorChooseProductActivity.class, pick.intent);
        ListView goods = (ListView) find(chooser.getWindow().getDecorView(), ListView.class);
        waitUntil("the supplier's goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() > goods.getFooterViewsCount());
        goods.performItemClick(null, goods.getHeaderViewsCount(), 0);
        chooser.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        shadowOf(chat).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitUntil("the goods card sent", () -> "card".equals(last(id).get("msg_type")));
        assertEquals(true, String.valueOf(last(id).get("content")).contains("\"title\":\"纯棉T恤\""));

        server.store.imReceive(id, "text", "有的，库存充足");
        waitUntil("the supplier's reply", () -> shows(chat, "有的，库存充足"));
    }

    @Test
    public void contactingTheSupplierFromAProductOrAnOrderPageOpensTheSameConversationUnderItsCard() throws Exception {
        String id = conversationWithAMessage();
        openAsSeller();
        TabMainActivity main = launch(TabMainActivity.class);
        WebRouter.openUrl(main, "https://h5.mall.example/fx/wxd/goods/fx5002");
        idle();
        Intent web = shadowOf(main).getNextStartedActivity();
        while (!WxdWebActivity.class.getName().equals(web.getComponent().getClassName())) {
            web = shadowOf(main).getNextStartedActivity();
        }
        WxdWebActivity page = launch(WxdWebActivity.class, web);
        YZBaseWebView view = (YZBaseWebView) find(page.getWindow().getDecorView(), YZBaseWebView.class);
        JsBridgeManager bridge = (JsBridgeManager) shadowOf((android.webkit.WebView) view.getView())
                .getJavascriptInterface(JsBridgeManager.INTERFACE_NAME);
        bridge.callCompat("gotoNative", "{\"page\":\"contactSupplier\",\"contactSupplierFrom\":\"goodsDetail\","
                        + "\"alias\":\"fx5002\",\"supplier_kdt_id\":\"3001\"}");
        waitUntil("the supplier's chat", () -> shadowOf(page).peekNextStartedActivity() != null);
        DistributorSupplierChatActivity chat = open(page, DistributorSupplierChatActivity.class);
        waitUntil("the history under the product", () -> shows(chat, "新品到了") && shows(chat, "保温水杯"));
        assertEquals(0, server.store.imUnread(id));
        assertEquals(1, server.store.rows("im_conversations").size());

        // From an order page: the chat shows the order's card, from the order's brief.
        server.store.put("trades", "T31", Json.obj("tid", "T31", "payment", 88.5, "num", 2, "buyer_nick", "王小二"));
        bridge.callCompat("gotoNative", "{\"page\":\"contactSupplier\",\"contactSupplierFrom\":\"orderDetail\","
                + "\"order_no\":\"T31\",\"supplier_kdt_id\":\"3001\"}");
        waitUntil("the order's chat", () -> shadowOf(page).peekNextStartedActivity() != null);
        DistributorSupplierChatActivity orderChat = open(page, DistributorSupplierChatActivity.class);
        waitUntil("the order card", () -> shows(orderChat, "T31") && shows(orderChat, "88.5") && shows(orderChat, "新品到了"));
    }

    // --- helpers

    /** The seeded supplier's conversation (Store rows are kept across a class's tests), its message unread. */
    private String conversationWithAMessage() {
        server.store.table("im_conversations").clear();
        String id = (String) server.store.imConversation("fx", "3001", "好物供货商").get("conversation_id");
        server.store.imReceive(id, "text", "您好，新品到了");
        return id;
    }

    private Map<String, Object> last(String id) {
        List<Map<String, Object>> messages = server.store.imMessages(id);
        return messages.get(messages.size() - 1);
    }

    /** Whether a text holding the words is laid out on the screen. */
    private boolean shows(Activity screen, String words) {
        advance(200);
        return text(screen.getWindow().getDecorView(), words);
    }

    private static boolean text(View view, String words) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(words)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (text(((ViewGroup) view).getChildAt(i), words)) {
                    return true;
                }
            }
        }
        return false;
    }
}
