package com.dornevik.wxd.message.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.CommunicationClient;
import com.dornevik.imsdk.callback.ConversationListCallback;
import com.dornevik.imsdk.callback.CompletionCallback;
import com.dornevik.imsdk.conversation.ConversationEntity;
import com.dornevik.imsdk.payload.RequestPayload;
import com.dornevik.imsdk.callback2.JsonResultCallback;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.DataCallback;
import com.dornevik.wxd.common.base.ui.CommonFragment;
import com.dornevik.wxd.common.constant.ChatConstants;
import com.dornevik.wxd.common.coreentity.Conversation;
import com.dornevik.wxd.common.coreentity.DSChatMessage;
import com.dornevik.wxd.common.im.ImManager;
import com.dornevik.wxd.common.im.listener.ConnectionStateDispatcher;
import com.dornevik.wxd.common.im.listener.MessageDispatcher;
import com.dornevik.wxd.common.utils.ConversationUtils;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.JsonUtils;
import com.dornevik.wxd.common.utils.MessageTypeUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.web.UrlUtils;
import com.dornevik.wxd.common.web.WebPageLauncher;
import com.dornevik.wxd.market.api.SupplierRepository;
import com.dornevik.wxd.market.api.entity.SupplierItem;
import com.dornevik.wxd.message.R;
import com.dornevik.wxd.message.adapter.ConversationAdapter;
import com.dornevik.wxd.message.entity.FollowSupplierNotice;
import com.dornevik.wxd.message.entity.SessionDeleteItem;
import com.dornevik.wxd.message.service.TrendsService;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Conversation list tab for the "fx" IM channel. It listens for IM state and message events only
 * between onResume and onPause, and keeps the adapter's list sorted by Conversation's natural
 * order after every local change.
 */
public class TabTrendsFragment extends CommonFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, MessageDispatcher.MessageListener, ConnectionStateDispatcher.ConnectionListener {

    private Toolbar toolbar;
    private View rootView;
    private ListView listView;
    private ConversationAdapter adapter;
    /**
     * True means the next loadConversations shows a progress indicator. It is cleared on the first
     * load and set again by showTopBar, so a load after a connection problem shows progress again.
     */
    private boolean firstLoad = true;
    private View emptyView;
    private View followMoreSupplierView;
    private String followSupplierUrl;

    private View topBarContainer;
    /**
     * Starts true and is cleared after the first auth failure, so that failure shows the top bar
     * only once for this fragment instance.
     */
    private boolean authorFailureShown = true;

    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater, Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_trends, null);
        getNetErrorView().setEnabled(true);
        initToolbar(inflater);
        initViews();
        loadFollowNotice();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are registered here and removed in onPause, so IM events arriving while the
        // fragment is paused are not applied to the list. onResume reloads to catch up.
        ConnectionStateDispatcher.getInstance().addListener(this);
        MessageDispatcher.getInstance().addListener(this);
        // When already connected, the list is loaded at once. Otherwise connect() is expected to
        // end in onConnectSuccess, which does the load, or in one of the failure callbacks, which
        // show the top bar.
        if (ImManager.isConnected()) {
            loadConversations();
        } else {
            ImManager.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ConnectionStateDispatcher.getInstance().removeListener(this);
        MessageDispatcher.getInstance().removeListener(this);
    }

    private void initToolbar(LayoutInflater inflater) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_actionbar);
        toolbar.setContentInsetsRelative(0, 0);

        View view = inflater.inflate(R.layout.fragment_tab_trends_actionbar, null);
        final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams
                .MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(view, layoutParams);

        TextView mTitle = (TextView) view.findViewById(R.id.actionbar_text);
        mTitle.setText(R.string.tab_label_4);

        TextView trendsManage = (TextView) rootView.findViewById(R.id.action_trends_manage);
        trendsManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FollowManageActivity.class);
                // Request code 3. onActivityResult does not check the request code, so any result
                // carrying data goes through updateConversation.
                startActivityForResult(intent, 3);
                AnalyticsTracker.trackEvent("supplier_message.focus_manage");
            }
        });
    }

    private void showTopBar() {
        topBarContainer.setVisibility(View.VISIBLE);
        // Lets the next successful load show progress again after the error state.
        firstLoad = true;
    }

    /**
     * Applies one incoming "fx" message to the in-memory list. A matching conversation gains one
     * unread; an unknown conversationId adds a new row with unread 1. A null message is ignored.
     */
    private void updateConversationFromMessage(String message) {
        if (null == message) {
            return;
        }

        DSChatMessage chatMessage = JsonUtils.fromJson(message, DSChatMessage.class);
        List<Conversation> data = adapter.getItems();

        Conversation conversation = null;
        for (Conversation item : data) {
            if (item.conversationId.equals(chatMessage.conversationId)) {
                conversation = item;
                break;
            }
        }

        if (null != conversation) {
            // update
            conversation.unread++;
            conversation.content = chatMessage.content;
            conversation.updateTime = chatMessage.createTime;
            conversation.msgType = chatMessage.messageType;
        } else {
            // add new item
            conversation = new Conversation();
            conversation.conversationId = chatMessage.conversationId;
            conversation.avatar = chatMessage.senderAvatar;
            conversation.nickname = chatMessage.senderNickname;
            conversation.unread = 1;
            conversation.content = chatMessage.content;
            conversation.updateTime = chatMessage.createTime;
            conversation.msgType = chatMessage.messageType;
            data.add(conversation);
        }

        // New and updated rows can change position, so the list is re-sorted before the adapter
        // redraws.
        sortAndRefresh(data);
    }

    private void loadConversations() {
        if (firstLoad) {
            firstLoad = false;
            showProgress();
        }

        // Integer.MAX_VALUE with offset 0 asks for every conversation in one page, so the result
        // replaces the whole adapter list.
        CommunicationClient.getInstance().queryPage(Integer.MAX_VALUE, 0, "fx",
                new ConversationListCallback() {
                    @Override
                    public void onSuccess(List<ConversationEntity> conversationEntities) {
                        List<Conversation> conversations = new ArrayList<>();
                        for (ConversationEntity entity : conversationEntities) {
                            Conversation conversation = ConversationUtils.convert(entity);
                            conversations.add(conversation);
                        }
                        adapter.setItems(conversations);

                        // hideProgress runs on both success and error, so the indicator shown when
                        // firstLoad was set never stays up.
                        updateEmptyView();
                        hideProgress();
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        ToastUtils.show(getActivity(), R.string.socket_im_data_retrieve_failed_msg);

                        hideProgress();
                    }
                });
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.listview_trends);
        emptyView = rootView.findViewById(R.id.empty);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        TextView emptyTxt = (TextView) emptyView.findViewById(R.id.empty_txt);
        emptyTxt.setText(R.string.label_trends_news_empty_msg);
        followMoreSupplierView = emptyView.findViewById(R.id.follow_more_supplier);
        followMoreSupplierView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPageLauncher.open(getActivity(), followSupplierUrl);
            }
        });

        topBarContainer = rootView.findViewById(R.id
                .fragment_tab_tends_top_bar_container);
        ((Button) rootView.findViewById(R.id.fragment_tab_trends_retry_btn))
                .setOnClickListener(this);
    }

    private void loadFollowNotice() {

        TrendsService.getInstance().loadFollowSupplierNotice(getActivity(), new DataCallback<FollowSupplierNotice>() {
            @Override
            public void onData(FollowSupplierNotice data, int pos) {
                FollowSupplierNotice.NoticeData result = data.data;
                followSupplierUrl = result.url;
                // Only an isShow value of exactly 1 shows the follow-more link. Any other value
                // hides it. followSupplierUrl is stored either way for the click handler.
                if (result.isShow == 1) {
                    followMoreSupplierView.setVisibility(View.VISIBLE);
                } else {
                    followMoreSupplierView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fragment_tab_trends_retry_btn) {
            // The bar is hidden before the reconnect result arrives. A failure callback shows it
            // again through showTopBar.
            ImManager.connectIfNotConnected();
            topBarContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int avatarIndex, long
            id) {
        Object object = parent.getAdapter().getItem(avatarIndex);
        if (object != null && object instanceof Conversation) {
            final Conversation conversation = (Conversation) object;
            // Unread is cleared locally and redrawn before the server call. The markRead callbacks
            // do nothing, so the local zero stays whether or not the server succeeds.
            if (conversation.unread > 0) {
                conversation.unread = 0;
                adapter.notifyDataSetChanged();
                CommunicationClient.getInstance().markConversationRead(conversation.conversationId, "fx",
                        new CompletionCallback() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(ErrorResponse error) {

                    }
                });
            }

            AnalyticsTracker.trackEvent("supplier_message.msg");
            // The chat page opens after the supplier lookup whether it succeeds or fails. On
            // failure it opens without the supplier homepage extras.
            ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.market.api.MarketService",
                    new ServiceCallback<SupplierRepository>() {
                @Override
                protected void onServiceFetched(SupplierRepository service) {
                    service.getSupplier(getContext(), conversation.kdtId)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object supplierItem) throws Exception {
                                    onSupplierLoaded((SupplierItem) supplierItem);
                                }

                                private void onSupplierLoaded(SupplierItem supplierItem) throws
                                        Exception {
                                    hideProgress();
                                    openChatPage(conversation, supplierItem, avatarIndex);
                                }
                            }, new Consumer<Object>() {
                                @Override
                                public void accept(Object throwable) throws Exception {
                                    onSupplierError((Throwable) throwable);
                                }

                                private void onSupplierError(Throwable supplierItem) throws
                                        Exception {
                                    hideProgress();
                                    openChatPage(conversation, null, avatarIndex);
                                }
                            });
                }
            });
        }
    }

    /**
     * Request code 2. Both this page and FollowManageActivity return through onActivityResult.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing chat activity instead of stacking another copy.
     */
    private void openChatPage(Conversation conversation, SupplierItem supplierItem, final int
            avatarIndex) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("is_from", ChatConstants.ChatType.TRENDS);
        bundle.putString("kdt_id", conversation.kdtId);
        bundle.putString("conversation_id", conversation.conversationId);

        // The homepage and contact extras are added only when supplier data was loaded. Both URLs
        // carry supplier_kdt_id set to the conversation's kdtId.
        if (supplierItem != null) {
            bundle.putString("supplier_home_page", UrlUtils.appendParam(UrlUtils.normalize
                    (supplierItem.homepage), "supplier_kdt_id", conversation.kdtId));
            bundle.putString("supplier_more_contact", UrlUtils.appendParam
                    (UrlUtils.normalize(supplierItem.homepageContact), "supplier_kdt_id",
                            conversation.kdtId));
        }

        bundle.putInt("avatar_index", avatarIndex);

        ARouter.getInstance().build("/chat/distributor/supplier/chat").with(bundle).withString
                ("supplier_name",
                conversation.nickname).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation
                (getActivity(), 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, such as a cancel or back press with no extras, leave the list
        // unchanged.
        if (data != null) {
            DSChatMessage chatMessage = data.getParcelableExtra("dschatmessage");
            String conversationId = data.getStringExtra("conversation_id");
            updateConversation(conversationId, chatMessage);
        }
    }

    /**
     * Writes the latest message from the chat page into the matching row. Unread is not changed
     * here. When no row matches, the list is still re-sorted and redrawn.
     */
    private void updateConversation(String conversationId, DSChatMessage chatMessage) {
        // Message types that MessageTypeUtils marks as ignored never change the preview or the
        // order.
        if (MessageTypeUtils.isIgnored(chatMessage.messageType)) {
            return;
        }

        List<Conversation> list = adapter.getItems();
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            Conversation item = list.get(i);
            if (conversationId.equals(item.conversationId)) {
                item.content = chatMessage.content;
                item.updateTime = chatMessage.createTime;
                item.msgType = chatMessage.messageType;
                break;
            }
        }
        sortAndRefresh(list);
    }

    private void sortAndRefresh(List<Conversation> list) {
        Collections.sort(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * The empty view is attached only when the adapter has no rows. The ListView then switches
     * between the list and the empty view by itself as the row count changes.
     */
    private void updateEmptyView() {
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }

        if (adapter.getCount() == 0) {
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int avatarIndex, long id) {
        Object object = parent.getAdapter().getItem(avatarIndex);
        // The instanceof check also returns false for null, so a position with no item does
        // nothing.
        if (object instanceof Conversation) {
            final String conversationId = ((Conversation) object).conversationId;

            confirmDeleteConversation(conversationId);
        }
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        return true;
    }

    private void confirmDeleteConversation(final String conversationId) {
        DialogUtils.createBuilder(getActivity(), R.string.title_dialog_delete_trends_item)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                deleteConversation(conversationId);
                            }
                        })
                .setNegativeButton(R.string.cancel, null).show();
    }

    private void deleteConversation(String conversationId) {
        // 19: session delete request
        RequestPayload payload = new RequestPayload(19, "fx");
        payload.putParam("conversation_id", conversationId);
        // The row is removed only after the server confirms the delete. The row is matched by the
        // conversationId in the response, not by the argument. On error the list stays as it was.
        CommunicationClient.getInstance().sendRequest(payload, new JsonResultCallback<SessionDeleteItem>() {
            @Override
            public void onSuccess(SessionDeleteItem responseData) {
                List<Conversation> list = adapter.getItems();
                for (int i = 0; i < list.size(); i++) {
                    Conversation conversation = list.get(i);
                    if (conversation.conversationId.equals(responseData.conversationId)) {
                        adapter.removeItem(conversation);
                        updateEmptyView();
                    }
                }
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
    }

    @Override
    public void onNetworkUnAvailable() {
        // hideProgress is needed here because loadConversations may have shown progress and then
        // never received a callback while the connection was down.
        showTopBar();
        hideProgress();
        ToastUtils.show(getActivity(), R.string.socket_im_connection_failure_msg);
    }

    @Override
    public void onConnectSuccess() {
        // Every successful connect, including a reconnect after retry, reloads the full list and
        // hides the error bar if it is showing.
        loadConversations();
        if (topBarContainer.getVisibility() == View.VISIBLE) {
            topBarContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onKickedOffline() {
        showTopBar();
    }

    @Override
    public void onAuthorFailure() {
        if (authorFailureShown) {
            showTopBar();

            authorFailureShown = false;
        }
    }

    @Override
    public void onServerInvalid() {
        showTopBar();
        hideProgress();
        ToastUtils.show(getActivity(), R.string.socket_im_connection_failure_msg);
    }

    @Override
    public void onReceiveMessage(int serial, String type, String message) {
        // Only messages of type "fx" update this list. Other types and an empty type are dropped.
        if (!TextUtils.isEmpty(type) && type.equals("fx")) {
            updateConversationFromMessage(message);
        }
    }
}
