package com.dornevik.wxd.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.dornevik.imdb.model.ChatMessageModel;
import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.CommunicationClient;
import com.dornevik.imsdk.callback.MessageCallback;
import com.dornevik.imsdk.manager.RequestTimeoutManager;
import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.common.im.ImManager;
import com.dornevik.wxd.shop.SellerTestBase;
import com.youzan.mobile.zanim.Request;
import com.youzan.mobile.zanim.command.Limit;
import com.youzan.mobile.zanim.command.Marker;
import com.youzan.mobile.zanim.command.RequestFactory;
import com.youzan.mobile.zanim.command.Tag;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;

/** The chat's IM connection: made when an IM screen resumes (the main screen's shop or trends tab), authorised with the seller's token. */
public class ImConnectionTest extends SellerTestBase {

    @Test
    public void theTrendsTabConnectsAndItsRetryConnectsAgainAfterSigningOut() throws Exception {
        server.store.imConversation("fx", "3001", "好物供货商");
        openAsSeller();
        View trends = openTrendsTab();
        ListView list = trends.findViewById(R.id.listview_trends);
        int chats = server.store.rows("im_conversations").size();
        waitUntil("the supplier chats listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == chats);
        assertTrue(ImManager.isConnected());

        // Signing out closes the socket (ImManager.disconnect); the trends tab's retry connects it again.
        ImManager.disconnect();
        assertFalse(ImManager.isConnected());
        trends.findViewById(R.id.fragment_tab_trends_retry_btn).performClick();
        waitUntil("connected again", ImManager::isConnected);
    }

    @Test
    public void inTheForegroundTheClientConnectsAgainWhenTheNetworkComesBack() throws Exception {
        openAsSeller();
        openTrendsTab();
        waitUntil("connected", ImManager::isConnected);
        CommunicationClient.getInstance().setForeground(true);

        ImManager.disconnect();
        assertFalse(ImManager.isConnected());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("connected again", ImManager::isConnected);
    }

    @Test
    public void aTokenTheServerDoesNotKnowIsRefusedAndNothingCanBeSent() throws Exception {
        String chat = (String) server.store.imConversation("fx", "3001", "好物供货商").get("conversation_id");
        openAsSeller();
        View trends = openTrendsTab();
        ListView list = trends.findViewById(R.id.listview_trends);
        waitUntil("the supplier chats listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The main screen connected at its start (its shop tab asks the unread count): the trends
        // tab's retry connects anew, now with a token the server no longer knows.
        server.store.tokens.clear();
        ImManager.disconnect();
        trends.findViewById(R.id.fragment_tab_trends_retry_btn).performClick();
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

    @Test
    public void aMessageOnItsWayIsInProgressUntilTheServerAnswers() throws Exception {
        String chat = (String) server.store.imConversation("fx", "3001", "好物供货商").get("conversation_id");
        openAsSeller();
        ListView list = openTrendsTab().findViewById(R.id.listview_trends);
        waitUntil("the supplier chats listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        ChatMessageModel message = new ChatMessageModel();
        message.mConversationId = chat;
        message.mMessageType = "text";
        message.mContent = "还有货吗";
        ChatMessageModel[] sent = new ChatMessageModel[1];
        CommunicationClient.getInstance().sendMessage(message, "fx", new MessageCallback() {
            public void onSuccess(ChatMessageModel answered) {
                sent[0] = answered;
            }

            public void onMessage(String requestId) {
            }

            public void onError(ErrorResponse error) {
            }
        });
        // Handed its request id, not yet answered: in progress (-1), not failed (-2).
        assertEquals(-1, message.mStatusCode);
        waitUntil("the send answered", () -> sent[0] != null);
        assertEquals(1, sent[0].mStatusCode);
    }

    @Test
    public void aRequestTimedAgainUnderItsIdIsStillCancelledByItsAnswer() throws Exception {
        RequestTimeoutManager timeouts = new RequestTimeoutManager();
        List<String> warnings = new CopyOnWriteArrayList<>();
        timeouts.setListener(warnings::add);
        timeouts.schedule("r1");
        Thread.sleep(500);
        timeouts.schedule("r1");
        // The first timing runs out first; then the answer to the request sent again arrives.
        long end = System.currentTimeMillis() + 40000;
        while (warnings.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        timeouts.cancel("r1");
        Thread.sleep(1500);
        assertEquals(1, warnings.size());
    }

    @Test
    public void aServiceCallWithAFurtherAnnotationKeepsItsLimit() throws Exception {
        Method register = MarkedPushApi.class.getMethod("registerPush", String.class, String.class);
        Request request = new RequestFactory(register).toRequest(new Object[]{"eventPush", "{}"}, "r1");
        assertTrue(request.toString().contains("serviceId=101"));
    }

    /** A push call as PushApi declares it, with a further annotation after its limit. */
    interface MarkedPushApi {
        @Limit(101)
        @Deprecated
        Observable<Object> registerPush(@Tag String pushType, @Marker String body);
    }

    /** The main screen's trends tab, as the seller taps it. */
    private View openTrendsTab() throws Exception {
        TabMainActivity tabs = launch(TabMainActivity.class);
        tabs.findViewById(R.id.rb_tab_trends).performClick();
        idle();
        return tabs.findViewById(R.id.listview_trends).getRootView();
    }
}
