package com.dornevik.wxd.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.business.buyer.ui.CustomerManagementChatActivity;
import com.dornevik.wxd.common.coreentity.Pair2;
import com.dornevik.wxd.common.widget.emoji.EmojiSpan;
import com.dornevik.wxd.customer.ui.CustomerManagementPager1Fragment;
import com.dornevik.wxd.goods.ui.CustomerChooseProductActivity;
import com.dornevik.wxd.shop.CustomerManagementActivity;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.GoodsEndpoints;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

/** Chat with buyers: the conversations on tab 消息, a chat's history, sending text and a product card, a reply. */
public class CustomerChatTest extends SellerTestBase {

    @Test
    public void sellerReadsAndAnswersABuyer() throws Exception {
        openAsSeller();
        String id = (String) server.store.imConversation("wxdkf", "501", "李四").get("conversation_id");
        server.store.imReceive(id, "text", "在吗");
        server.store.imReceive(id, "text", "有羊毛衫吗");
        GoodsEndpoints.add(server.store, "羊毛衫", "99.00", 5, true);

        TabMainActivity main = launch(TabMainActivity.class);
        GridView shortcuts = main.findViewById(R.id.navigation_grid);
        for (int i = 0; i < shortcuts.getAdapter().getCount(); i++) {
            if (((Pair2) shortcuts.getAdapter().getItem(i)).second == R.drawable.ic_navi_customer) {
                shortcuts.performItemClick(shortcuts.getAdapter().getView(i, null, shortcuts), i, i);
            }
        }
        CustomerManagementActivity manage = open(main, CustomerManagementActivity.class);
        ListView[] list = new ListView[1];
        waitUntil("the buyer's conversation", () -> {
            for (Fragment f : manage.getSupportFragmentManager().getFragments()) {
                if (f instanceof CustomerManagementPager1Fragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.fragment_customer_management_pager_1_list);
                }
            }
            return list[0] != null && list[0].getAdapter().getCount() > 0 && list[0].getAdapter().getItem(0) != null;
        });
        View row = list[0].getAdapter().getView(0, null, list[0]);
        assertEquals("李四", text(row, R.id.multiple_chat_list_item_name));
        assertEquals("有羊毛衫吗", text(row, R.id.multiple_chat_list_item_new_msg));
        assertEquals("2", text(row, R.id.multiple_chat_list_item_msg_text));

        list[0].performItemClick(row, 0, 0);
        CustomerManagementChatActivity chat = launch(CustomerManagementChatActivity.class,
                shadowOf(manage).getNextStartedActivityForResult().intent);
        ListView messages = chat.findViewById(R.id.fragment_customer_management_chat_list);
        waitUntil("the history", () -> shown(messages).contains("在吗\n有羊毛衫吗\n"));
        assertEquals(0, server.store.imUnread(id));

        TextView input = chat.findViewById(R.id.chat_emojicon_edit);
        input.setText("有的");
        chat.findViewById(R.id.send_message_btn).performClick();
        waitUntil("the text sent", () -> shown(messages).endsWith("有的\n") && server.store.imMessages(id).size() == 3);
        assertEquals("有的", last(id).get("content"));
        assertEquals("", input.getText().toString());

        chat.findViewById(R.id.chat_product_img).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        CustomerChooseProductActivity chooser = launch(CustomerChooseProductActivity.class, asked.intent);
        ListView goods = chooser.findViewById(R.id.drop_down_list);
        waitUntil("the goods", () -> goods.getAdapter().getCount() > 1);
        goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
        chooser.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        shadowOf(chat).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitUntil("the card sent", () -> server.store.imMessages(id).size() == 4);
        assertEquals("card", last(id).get("msg_type"));
        assertTrue(String.valueOf(last(id).get("content")).contains("\"title\":\"羊毛衫\""));

        server.store.imReceive(id, "text", "好的，我要一件");
        waitUntil("the reply shown", () -> shown(messages).endsWith("好的，我要一件\n"));
    }

    @Test
    public void aChatOpenedFromAPushByTheBuyerAloneSendsAndShowsTheReply() throws Exception {
        openAsSeller();
        String id = (String) server.store.imConversation("wxdkf", "502", "王五").get("conversation_id");
        server.store.imReceive(id, "text", "发货了吗");
        CustomerManagementChatActivity chat = launch(CustomerManagementChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerManagementChatActivity.class)
                        .putExtra("talker_id", "502").putExtra("nickname", "王五").putExtra("from_push", true));
        ListView messages = chat.findViewById(R.id.fragment_customer_management_chat_list);
        waitUntil("the history", () -> shown(messages).contains("发货了吗\n"));

        TextView input = chat.findViewById(R.id.chat_emojicon_edit);
        input.setText("今天发");
        chat.findViewById(R.id.send_message_btn).performClick();
        waitUntil("the text sent", () -> "今天发".equals(last(id).get("content")));
        server.store.imReceive(id, "text", "谢谢");
        waitUntil("the reply shown", () -> shown(messages).endsWith("谢谢\n"));
    }

    @Test
    public void anEmojiTypedInTheOldWeChatCodeShowsAsItsPicture() throws Exception {
        openAsSeller();
        server.store.imConversation("wxdkf", "503", "赵六");
        CustomerManagementChatActivity chat = launch(CustomerManagementChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerManagementChatActivity.class)
                        .putExtra("talker_id", "503").putExtra("nickname", "赵六").putExtra("from_push", true));
        EditText input = chat.findViewById(R.id.chat_emojicon_edit);
        input.setText("好的\ue415");   // the smile as older WeChat clients write it
        assertEquals(1, input.getText().getSpans(0, input.length(), EmojiSpan.class).length);
    }

    private static Map<String, Object> last(String id) {
        List<Map<String, Object>> all = server.store.imMessages(id);
        return all.get(all.size() - 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The texts of the chat's rows, one a line. */
    private static String shown(ListView list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView left = row.findViewById(R.id.chat_detail_content_left_text);
            TextView right = row.findViewById(R.id.chat_detail_content_right_text);
            TextView t = left != null ? left : right;
            if (t != null && t.getVisibility() == View.VISIBLE) {
                shown.append(t.getText()).append('\n');
            }
        }
        return shown.toString();
    }
}
