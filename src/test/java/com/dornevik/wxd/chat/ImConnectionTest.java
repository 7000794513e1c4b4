package com.dornevik.wxd.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dornevik.imdb.model.ChatMessageModel;
import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.CommunicationClient;
import com.dornevik.imsdk.callback.MessageCallback;
import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.common.im.ImManager;
import com.dornevik.wxd.common.im.listener.MessageDispatcher;
import com.dornevik.wxd.shop.SellerTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The chat's IM connection: made when the trends tab opens, authorised with the seller's token. */
public class ImConnectionTest extends SellerTestBase {

    @Test
    public void theTrendsTabConnectsListsTheSupplierChatsAndGetsPushedMessages() throws Exception {
        String chat = (String) server.store.imConversation("fx", "3001", "好物供货商").get("conversation_id");
        openAsSeller();
        View trends = openTrendsTab();
        ListView list = trends.findViewById(R.id.listview_trends);
        int chats = server.store.rows("im_conversations").size();
        waitUntil("the supplier chats listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == chats);
        assertTrue(ImManager.isConnected());

        List<String> pushed = new ArrayList<>();
        MessageDispatcher.getInstance().addListener((code, channel, body) -> pushed.add(code + " " + channel + " " + body));
        server.store.imReceive(chat, "text", "新品到货");
        waitUntil("the pushed message", () -> pushed.size() == 1);
        assertTrue(pushed.get(0), pushed.get(0).startsWith("11 fx {") && pushed.get(0).contains("新品到货"));

        // Signing out closes the socket (ImManager.disconnect); the trends tab's retry connects it again.
        ImManager.disconnect();
        assertFalse(ImManager.isConnected());
        trends.findViewById(R.id.fragment_tab_trends_retry_btn).performClick();
        waitUntil("connected again", ImManager::isConnected);
    }

    @Test
    public void aTokenTheServerDoesNotKnowIsRefusedAndNothingCanBeSent() throws Exception {
        String chat = (String) server.store.imConversation("fx", "3001", "好物供货商").get("conversation_id");
        openAsSeller();
        server.store.tokens.clear();
        View trends = openTrendsTab();
        View refusedBar = trends.findViewById(R.id.fragment_tab_tends_top_bar_container);
        waitUntil("the refusal shown", () -> refusedBar.getVisibility() == View.VISIBLE);

        ChatMessageModel message = new ChatMessageModel();
        message.mConversationId = chat;
        message.mMessageType = "text";
        message.mContent = "还有货吗";
        String[] outcome = new String[1];
        CommunicationClient.getInstance().sendMessage(message, "fx", new MessageCallback() {
            public void onSuccess(ChatMessageModel sent) {
                outcome[0] = "sent";
            }

            public void onMessage(String requestId) {
            }

            public void onError(ErrorResponse error) {
                outcome[0] = "error " + error.code;
            }
        });
        waitUntil("the send answered", () -> outcome[0] != null);
        assertEquals("error 1005", outcome[0]);
        assertTrue(server.store.imMessages(chat).isEmpty());
    }

    /** The main screen's trends tab, as the seller taps it. */
    private View openTrendsTab() throws Exception {
        TabMainActivity tabs = launch(TabMainActivity.class);
        tabs.findViewById(R.id.rb_tab_trends).performClick();
        idle();
        return tabs.findViewById(R.id.listview_trends).getRootView();
    }
}
