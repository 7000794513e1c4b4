/*
 * Lists chat conversations from CommunicationClient 20 at a time, and keeps them current through
 * incoming messages, deletion and read marks. chatItems is the list handed to the adapter;
 * queries, incoming messages and deletes change it and then call notifyDataSetChanged. While
 * resumed, the fragment listens to ConnectionStateDispatcher and MessageDispatcher. A resume loads
 * page 1 at once when the IM connection is up; otherwise it connects and waits for
 * onConnectSuccess. Query and connection failures show the network error view, and its retry
 * repeats the same connected-or-connect choice.
 */
package com.dornevik.wxd.customer.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.CommunicationClient;
import com.dornevik.imsdk.callback.CompletionCallback;
import com.dornevik.imsdk.callback.ConversationListCallback;
import com.dornevik.imsdk.callback2.JsonResultCallback;
import com.dornevik.imsdk.conversation.ConversationEntity;
import com.dornevik.imsdk.payload.RequestPayload;
import com.dornevik.wxd.common.adapter.ChatConversation;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ui.CommonFragment;
import com.dornevik.wxd.common.base.ui.NetErrorView;
import com.dornevik.wxd.common.coreentity.DSChatMessage;
import com.dornevik.wxd.common.im.ImManager;
import com.dornevik.wxd.common.im.listener.ConnectionStateDispatcher;
import com.dornevik.wxd.common.im.listener.MessageDispatcher;
import com.dornevik.wxd.common.utils.ChatMessageConverter;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.JsonUtil;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.business.buyer.ui.CustomerManagementChatActivity;
import com.dornevik.wxd.customer.R;
import com.dornevik.wxd.customer.adapter.CustomerListAdapter2;

import java.util.ArrayList;
import java.util.List;

public class CustomerManagementPager1Fragment extends CommonFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        ConnectionStateDispatcher.ConnectionListener,
        MessageDispatcher.MessageListener,
        NetErrorView.OnNetErrorListener {
    private CustomerListAdapter2 adapter;

    private DropDownListView listView;

    private SwipeRefreshLayout swipeRefresh;

    private TextView emptyView;

    /**
     * Set by onRefresh so the next successful query replaces chatItems instead of appending. After
     * a failed query it stays set until a later query succeeds.
     */
    private boolean clearOnNextLoad = false;

    /**
     * 1-based page for the next query. The offset sent is (pageNo - 1) * 20, and the page is
     * raised only after a non-empty result.
     */
    private int pageNo = 1;

    /**
     * Backing list given to the adapter; click handlers use row positions as indexes into it.
     */
    private List<ChatConversation> chatItems = new ArrayList<>();

    /**
     * Lets the first connect success or auth failure act; later reconnects are ignored. It is
     * set again before each connect request made here.
     */
    private boolean connectPending = true;

    public static CustomerManagementPager1Fragment newInstance() {
        return new CustomerManagementPager1Fragment();
    }

    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater, Bundle savedInstanceState) {

        View convertView = inflater.inflate(R.layout.fragment_customer_management_pager_1, container, false);

        listView = (DropDownListView) convertView.findViewById(R.id.fragment_customer_management_pager_1_list);

        pageNo = 1;
        swipeRefresh = (SwipeRefreshLayout) convertView.findViewById(R.id.swipe_layout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(
                R.color.swipe_progress_green_color,
                R.color.theme_primary_color
        );

        // chatItems is passed here once; later code changes this same field in place and never
        // reassigns it.
        adapter = new CustomerListAdapter2(getContext(), chatItems);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        // The bottom button appends the next page without clearing, unlike onRefresh.
        listView.setOnBottomListener(new ReloadClickListener());

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        emptyView = (TextView) convertView.findViewById(R.id.fragment_customer_management_pager_1_list_empty);
        emptyView.setText(R.string.chat_no_msg_tip);

        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both listeners are added on every resume and removed in onPause, so connection and
        // message callbacks reach only a resumed fragment.
        ConnectionStateDispatcher.getInstance().addListener(this);

        MessageDispatcher.getInstance().addListener(this);

        if (ImManager.isConnected()) {
            onRefresh();
        } else {
            // Set before connecting, so the resulting onConnectSuccess loads the list, or an auth
            // failure shows the error, once.
            connectPending = true;
            ImManager.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ConnectionStateDispatcher.getInstance().removeListener(this);
        MessageDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void onRefresh() {
        // The flag and page are set before the query starts, so the reply clears the old rows and
        // lands as page 1.
        clearOnNextLoad = true;
        pageNo = 1;
        loadChatList();
    }


    class ReloadClickListener implements android.view.View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadChatList();
        }
    }

    private void loadChatList() {
        setLoadingVisible(View.VISIBLE);
        LogUtil.log("retrieveChatListInfo");
        // Asks for 20 conversations starting at offset (pageNo - 1) * 20, using the same literal
        // that onReceiveMessage checks; for example, pageNo 3 asks for offset 40.
        CommunicationClient.getInstance().queryPage(20, (pageNo - 1) * 20, "wxdkf", new ConversationListCallback() {
            @Override
            public void onSuccess(List<ConversationEntity> conversationList) {
                hideNetError();
                // The swipe spinner is stopped before setLoadingVisible, so the hide call reaches
                // hideProgress instead of being skipped as during a refresh.
                swipeRefresh.setRefreshing(false);
                setLoadingVisible(View.GONE);
                handleChatList(conversationList);
            }

            @Override
            public void onError(ErrorResponse error) {
                swipeRefresh.setRefreshing(false);
                setLoadingVisible(View.GONE);
                // Shows the retry view with this fragment as its listener. A retry through
                // onNetError goes through onRefresh, so it starts again from page 1.
                showNetError(CustomerManagementPager1Fragment.this);
            }
        });
    }

    private void setLoadingVisible(int isVisible) {
        // While the pull-to-refresh spinner runs, the central progress is neither shown nor
        // hidden, so a pull shows only one indicator.
        if (!swipeRefresh.isRefreshing()) {
            if (isVisible == View.VISIBLE) {
                showProgress();
            } else {
                hideProgress();
            }
        }
    }

    private void handleChatList(final List<ConversationEntity> conversationList) {
        LogUtil.log("processResult");
        // The clear happens before the empty check, so a refresh that returns nothing still drops
        // the old rows from chatItems.
        if (clearOnNextLoad) {
            clearOnNextLoad = false;
            chatItems.clear();
        }

        swipeRefresh.setRefreshing(false);
        ChatConversation chatItem;
        // Any non-empty page keeps load-more on and advances pageNo; only an empty page turns it
        // off. Example: results of 20, then 5, then 0 rows leave pageNo at 3 and stop paging after
        // the third query.
        if (conversationList == null || conversationList.size() == 0) {
            listView.setEmptyView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
            setLoadMoreState(false);
        } else {
            emptyView.setVisibility(View.GONE);
            setLoadMoreState(true);
            listView.setVisibility(View.VISIBLE);
            for (ConversationEntity conversation : conversationList) {
                chatItem = ChatMessageConverter.toImConversationModel(conversation);
                chatItems.add(chatItem);
            }

            LogUtil.log("mChatListInfoItems=" + adapter.toString());

            adapter.notifyDataSetChanged();
            pageNo++;
        }
    }

    /**
     * The flag is true after a non-empty page and false after an empty one. It switches the
     * more-rows state, ends the current bottom load, and sets auto-loading and the footer style.
     */
    private void setLoadMoreState(final boolean isEndLoadMore) {
        listView.setHasMore(isEndLoadMore);
        listView.onBottomComplete();
        listView.setAutoLoadOnBottom(isEndLoadMore);
        listView.setOnBottomStyle(isEndLoadMore);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        final ChatConversation chatItem = chatItems.get(position);

        // The unread count is cleared locally and the list redrawn before the server call. Both
        // callbacks are empty, so a failed mark-read is not reported and the local "0" stays.
        if (!"0".equals(chatItem.getUnread())) {
            chatItem.setUnread("0");
            adapter.notifyDataSetChanged();
            CommunicationClient.getInstance().markConversationRead(chatItem.conversationId, "wxdkf", new CompletionCallback() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(ErrorResponse error) {
                }
            });
        }

        // The chat screen receives the nickname, the user id, the conversation id, and the row
        // position under text_avatar_index.
        Intent intent = new Intent(getActivity(), CustomerManagementChatActivity.class);
        intent.putExtra("nickname", chatItem.getNickname());
        intent.putExtra("talker_id", chatItem.getUserId());
        intent.putExtra("conversation_id", chatItem.conversationId);
        intent.putExtra("text_avatar_index", position);
        startActivityForResult(intent, 0);

        AnalyticsTracker.reportButtonClick("home.custom_manage.reply_message");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Only the first dialog entry deletes; other entries do nothing here. Returning true
        // consumes the long press, so the tap handler does not also run.
        DialogUtils.createDialog(getActivity())
                .setItems(getResources().getStringArray(R.array.shop_list_delete_array),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                if (which == 0) {
                                    // The id is read when the entry is chosen, using the position
                                    // captured at long-press time.
                                    String conversationId = chatItems.get(position).conversationId;
                                    deleteConversation(conversationId, position);
                                }
                            }
                        }).show();
        return true;
    }

    private void updateConversationFromMessage(String msg) {
        if (msg != null) {
            // The message JSON is parsed into a DSChatMessage, whose conversationId selects the
            // row to update.
            DSChatMessage dsChatMessage = JsonUtil.fromJson2(msg, DSChatMessage.class);

            ChatConversation chatItem = null;
            // Looks through the adapter's items for the first conversation with the same id.
            for (ChatConversation item : adapter.getItems()) {
                if (item.conversationId.equals(dsChatMessage.conversationId)) {
                    chatItem = item;
                    break;
                }
            }

            if (chatItem != null) {
                // Unread is stored as a string; for example, "3" parses to 3 and is stored back as
                // "4".
                long unread = StringUtils.parseLong(chatItem.getUnread());
                unread = unread + 1;
                chatItem.setUnread("" + unread);
                chatItem.setContent(dsChatMessage.content);
                chatItem.setUpdateTime(String.valueOf(dsChatMessage.createTime));
                chatItem.setMsgType(dsChatMessage.messageType);
            } else {
                // A message for an unknown conversation is appended at the end with unread "1",
                // built from the sender fields and the message time.
                ChatConversation chatConversation = new ChatConversation(dsChatMessage.conversationId, dsChatMessage.senderAvatar, dsChatMessage.content, "1",
                        dsChatMessage.messageType, dsChatMessage.senderNickname, dsChatMessage.senderId, String.valueOf(dsChatMessage.createTime));
                chatItems.add(chatConversation);
            }

            adapter.notifyDataSetChanged();
        }
    }

    private void deleteConversation(final String uuid, final int index) {
        // Builds the delete request with the same literal used by the other IM calls, carrying
        // only the conversation id.
        RequestPayload payload = new RequestPayload(19, "wxdkf");
        payload.putParam("conversation_id", uuid);
        CommunicationClient.getInstance().sendRequest(payload, new JsonResultCallback<ChatConversation>() {
            @Override
            public void onSuccess(ChatConversation entity) {
                hideProgress();
                // The row is removed by the conversation id, not by the index captured earlier.
                for (int i = 0; i < chatItems.size(); i++) {
                    if (uuid.equals(chatItems.get(i).conversationId)) {
                        chatItems.remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ErrorResponse error) {
                hideProgress();
                // A failure leaves chatItems unchanged and shows the server's error text.
                ToastUtils.show(getActivity(), error.errorMsg);
            }
        });
    }

    /**
     * Shared by the connection failure callbacks: drops the central progress and shows the retry
     * view with this fragment as listener.
     */
    private void resetListState() {
        setLoadingVisible(View.GONE);
        showNetError(this);
    }

    @Override
    public void onNetError() {
        // The retry refreshes at once when connected. Otherwise it shows progress and reconnects,
        // and because connectPending is set again, onConnectSuccess or onAuthorFailure finishes
        // the job.
        if (ImManager.isConnected()) {
            onRefresh();
        } else {
            setLoadingVisible(View.VISIBLE);
            connectPending = true;
            ImManager.connect();
        }
    }

    @Override
    public void onNetworkUnAvailable() {
        resetListState();
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onConnectSuccess() {
        // Clearing the flag after refreshing keeps later reconnects from reloading page 1 and
        // discarding pages loaded since.
        if (connectPending) {
            onRefresh();
            connectPending = false;
        }
    }

    @Override
    public void onKickedOffline() {
        resetListState();
    }

    @Override
    public void onAuthorFailure() {
        // Only the auth failure that answers a pending connect shows the error; clearing the flag
        // makes repeats be ignored.
        if (connectPending) {
            resetListState();
            connectPending = false;
        }
    }

    @Override
    public void onServerInvalid() {
        resetListState();
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onReceiveMessage(int cmd, String sender, String msg) {
        // Only messages whose sender is the literal used for the queries are applied, and cmd is
        // ignored. Messages arrive only while resumed, since the listener is removed in onPause.
        if (!TextUtils.isEmpty(sender) && sender.equals("wxdkf")) {
            updateConversationFromMessage(msg);
        }
    }
}
