/*
 * Shows one customer chat conversation. It resolves or receives a conversation id, requests a page
 * of ten history messages once the IM connection is up, loads older pages on pull-to-refresh, and
 * appends incoming messages for the same conversation. All message state lives in the messages
 * list handed to ChatDetailAdapter, and history, sends, remote messages, resends and deletes all
 * change that list and then notify the adapter. Listeners on ConnectionStateDispatcher and
 * MessageDispatcher are added in onCreateView and removed in onDestroyView, and onConnectSuccess
 * re-enters the one-shot history load. Outgoing text and product cards appear once the client
 * returns a client id, and are later marked sent or failed by matching that id.
 */
package com.dornevik.wxd.customer.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.imdb.model.ChatMessageModel;
import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.CommunicationClient;
import com.dornevik.imsdk.callback.MessageCallback;
import com.dornevik.imsdk.callback.MessageListCallback;
import com.dornevik.imsdk.callback.CompletionCallback;
import com.dornevik.imsdk.callback2.JsonResultCallback;
import com.dornevik.imsdk.payload.RequestPayload;
import com.dornevik.wxd.common.account.UserInfoManager;
import com.dornevik.wxd.common.coreentity.ChatInfoItem;
import com.dornevik.wxd.common.coreentity.ConversationInfo;
import com.dornevik.wxd.common.im.ImManager;
import com.dornevik.wxd.common.im.listener.ConnectionStateDispatcher;
import com.dornevik.wxd.common.im.listener.MessageDispatcher;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.emojicon.EmojiWeiXinFragment;
import com.dornevik.wxd.common.emojicon.Emojicon;
import com.dornevik.wxd.common.emojicon.OnEmojiconBackspaceClickedListener;
import com.dornevik.wxd.common.emojicon.OnEmojiconClickedListener;
import com.dornevik.wxd.common.utils.ChatMessageConverter;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.utils.ProductCardBuilder;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.EmojiconHelper;
import com.dornevik.wxd.common.utils.JsonUtil;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.common.widget.ProgressWheel;
import com.dornevik.wxd.common.widget.emoji.EmojiconEditText;
import com.dornevik.wxd.customer.R;
import com.dornevik.wxd.customer.adapter.ChatDetailAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 客户管理 会话页
 */
public class CustomerManagementChatFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener , AdapterView.OnItemClickListener,ConnectionStateDispatcher.ConnectionListener,MessageDispatcher.MessageListener,
        OnEmojiconClickedListener, OnEmojiconBackspaceClickedListener,ChatDetailAdapter.OnResendListener {

    private SwipeRefreshLayout refreshLayout;
    private DropDownListView chatList;

    /**
     * Static, so one Handler is shared by every instance of this fragment; it only schedules the
     * delayed emoji panel height changes.
     */
    private static Handler uiHandler = new Handler();
    private EmojiconEditText inputEditText;
    private Button sendButton, retryButton;
    private ImageView productButton, emojiButton;
    private FrameLayout emojiWeixinContainer;

    private EmojiWeiXinFragment emojiFragment;

    private View emojiContainer, newMsgErrorTip;
    /**
     * Records whether the emoji panel was last asked to open; show and hide set it at once even
     * though the height change itself runs later.
     */
    private boolean emojiShown;

    private ChatDetailAdapter chatAdapter;

    private String conversationId;
    private String talkerId;

    /**
     * Counts history loads, starting at 1; only the load made while it is 1 scrolls the list to
     * the bottom.
     */
    private int pageNum = 1;
    /**
     * True while a pull-to-refresh request is outstanding; onHistoryLoaded or the refresh error
     * path clears it and stops the spinner.
     */
    private boolean refreshing;
    /**
     * rowId passed to loadMessagesBefore; it is 0 when no oldest message is known.
     */
    private long oldestId;

    /**
     * Backing list handed to the adapter in onCreateView; every change to it in this class is
     * followed by notifyDataSetChanged.
     */
    private List<ChatInfoItem> messages = new ArrayList<>();
    /**
     * First adapter item after the last history load, used as the anchor for the next
     * pull-to-refresh page.
     */
    private ChatInfoItem oldestMessage = null;

    /**
     * Cleared only after a refresh completes; while it is still true, onHistoryLoaded hides the
     * loading wheel.
     */
    private boolean firstLoad = true;

    private ProgressWheel loadingWheel;

    /**
     * Makes loadHistoryMessages one-shot: it is cleared as soon as the requests are issued,
     * whatever their outcome, so later onConnectSuccess calls do not load again.
     */
    private boolean needLoadHistory = true;

    /**
     * Packs the ids and avatar index into arguments under the keys that onCreateView reads back;
     * an empty conversation id is resolved from talkerId later in loadHistoryMessages.
     */
    public static CustomerManagementChatFragment newInstance(final String talkerId, final String conversationId,final int avatarIndex ){
        final CustomerManagementChatFragment fragment = new CustomerManagementChatFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("talker_id", talkerId);
        bundle.putString("conversation_id", conversationId);
        bundle.putInt("text_avatar_index", avatarIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    public boolean isEmojiShown() {
        return emojiShown;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_management_chat, container, false);

        final Bundle bundle = getArguments();
        // The avatar index falls back to 0 when the argument is absent.
        final int textAvatarIndex = bundle.getInt("text_avatar_index", 0);
        talkerId = bundle.getString("talker_id");
        conversationId = bundle.getString("conversation_id");

        chatList = (DropDownListView) view.findViewById(R.id.fragment_customer_management_chat_list);
        loadingWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);

        // pageNum is reset with each new view, while messages and needLoadHistory keep their
        // current values.
        pageNum = 1;
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);

        chatAdapter = new ChatDetailAdapter(getActivity(), textAvatarIndex);
        chatAdapter.setMessages(messages);
        chatAdapter.setResendListener(this);
        chatList.setAdapter(chatAdapter);

        chatList.setOnItemClickListener(this);

        // A touch-down on the visible list dismisses both the keyboard and the emoji panel;
        // returning false lets the list still scroll and handle clicks.
        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getVisibility() == View.VISIBLE && event.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    hideEmojiPanel();
                }

                return false;
            }
        });

        sendButton = (Button) view.findViewById(R.id.send_message_btn);
        sendButton.setOnClickListener(this);

        productButton = (ImageView) view.findViewById(R.id.chat_product_img);
        productButton.setOnClickListener(this);

        emojiButton = (ImageView) view.findViewById(R.id.chat_emojicon_img);
        emojiButton.setOnClickListener(this);

        emojiWeixinContainer = (FrameLayout) view.findViewById(R.id.emoji_weixin_container);

        emojiContainer = view.findViewById(R.id.emoji_container);

        newMsgErrorTip = view.findViewById(R.id.fragment_customer_management_chat_new_msg_exception_tip_rela);
        retryButton = (Button) view.findViewById(R.id.fragment_customer_management_chat_new_msg_exception_retry_btn);
        retryButton.setOnClickListener(this);

        inputEditText = (EmojiconEditText) view.findViewById(R.id.chat_emojicon_edit);
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger-up the emoji panel gives way to the soft keyboard; returning false
                // keeps the EditText's own touch handling, such as cursor placement.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        hideEmojiPanel();
                        KeyboardUtils.showKeyboard(getActivity(), inputEditText);
                        break;
                }

                return false;
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send and product buttons swap places: empty input offers product selection,
                // and any text offers send.
                if (StringUtils.isEmpty(inputEditText.getText().toString())) {
                    sendButton.setVisibility(View.INVISIBLE);
                    productButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    productButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Registered here and removed in onDestroyView; onConnectSuccess also calls
        // loadHistoryMessages, so history loads either now or once the connection comes up.
        ConnectionStateDispatcher.getInstance().addListener(this);
        MessageDispatcher.getInstance().addListener(this);
        if (ImManager.isConnected()) {
            loadHistoryMessages();
        } else {
            ImManager.connect();
        }

        return view;
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        EmojiconHelper.backspace(inputEditText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconHelper.input(inputEditText, emojicon);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.send_message_btn) {
            sendMessage(inputEditText.getText().toString(), "text");
        } else if (id == R.id.chat_emojicon_img) {
            showEmojiPanel();
        } else if (id == R.id.chat_product_img) {
            // Request code 1 pairs with the check in onActivityResult, which turns the picked
            // product into a card message.
            ARouter.getInstance().build("/goods/selectforchat").navigation(getActivity(), 1);
        }
    }

    private void sendMessage(String text, final String type) {
        // Builds the local copy of the outgoing message from the current user's profile; messageId
        // -1 and unreadCount -1 mark it as not yet confirmed.
        final ChatInfoItem item = new ChatInfoItem();
        item.messageId = -1;
        item.content = text;
        item.createTime = System.currentTimeMillis();
        item.messageType = type;
        item.receiverId = "";
        item.receiverNickname = "";
        item.receiverAvatar = "";
        item.senderId = UserInfoManager.getInstance().getUserId();
        item.senderNickname = UserInfoManager.getInstance().getNickname();
        item.senderAvatar = UserInfoManager.getInstance().getAvatar();
        item.source = "app";
        item.isRead = true;
        item.unreadCount = -1;


        // The model carries the current conversationId, which loadHistoryMessages may have filled
        // in after resolving it.
        final ChatMessageModel chatMessageModel = ChatMessageConverter.toChatMessageModel(item);
        chatMessageModel.mConversationId = conversationId;

        // onMessage delivers a client id and is where the item joins the list; onSuccess or
        // onError then look the item up by that id.
        CommunicationClient.getInstance().sendMessage(chatMessageModel, "wxdkf", new MessageCallback() {
            @Override
            public void onMessage(String clientId) {
                // The client id is stored in title, which is the key the success and error
                // callbacks match on.
                item.title = clientId;
                item.unreadCount = -1;
                appendChatItem(item);
                if ("text".equals(type)) {
                    // Only text sends clear the input, so a card sent from the product picker
                    // leaves any typed text in place.
                    inputEditText.setText("");
                }
            }

            @Override
            public void onSuccess(ChatMessageModel coreChatMessage) {
                // Stops at the first entry whose title equals the client id; messageId -2 together
                // with unreadCount 1 records a confirmed send.
                for (ChatInfoItem chatItem : messages) {
                    if (item.title.equals(chatItem.title)) {
                        chatItem.messageId = -2;
                        chatItem.unreadCount = 1;
                        chatAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // Same lookup as onSuccess; unreadCount -2 instead of 1 is what separates a failed
                // send from a confirmed one.
                for (ChatInfoItem chatItem : messages) {
                    if (item.title.equals(chatItem.title)) {
                        chatItem.messageId = -2;
                        chatItem.unreadCount = -2;
                        chatAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
    }


    /**
     * Appends one item and shows a time divider when the list is empty or at least 5 minutes
     * (300,000 ms) have passed since the last item, then scrolls to the end and returns the new
     * index. Example: a last createTime of 1,000,000 and a new one of 1,299,999 differ by 299,999
     * ms, so there is no divider; 1,300,000 would get one.
     */
    private int appendChatItem(ChatInfoItem item) {
        if (messages.size() == 0 || item.createTime - messages.get(messages.size() - 1).createTime >= 5 * 60 * 1000) {
            item.showTime = true;
        } else {
            item.showTime = false;
        }
        messages.add(item);
        chatAdapter.notifyDataSetChanged();

        chatList.setSelection(chatAdapter.getCount());

        return messages.size() - 1;
    }

    /**
     * 显示emoji面板
     */
    private void showEmojiPanel() {
        emojiShown = true;

        emojiWeixinContainer.setVisibility(View.VISIBLE);
        // Looks the emoji fragment up by tag in the activity's fragment manager, so an existing
        // instance is reused instead of being added again.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        emojiFragment = (EmojiWeiXinFragment) manager.findFragmentByTag("EmojiWeiXinFragment");
        if (null == emojiFragment) {

            emojiFragment = EmojiWeiXinFragment.newInstance();

            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.replace(R.id.emoji_weixin_container, emojiFragment, "EmojiWeiXinFragment");

            fragmentTransaction.commit();
        }

        // Listeners are set on every call, so a reused fragment also reports emoji clicks and
        // backspace to this instance.
        emojiFragment.setOnEmojiconBackspaceClickedListener(this);
        emojiFragment.setOnEmojiconClickedListener(this);
        KeyboardUtils.hideKeyboardFor(getActivity(), inputEditText);

        // The panel height is applied 200 ms after the keyboard is asked to hide; the activity
        // check skips the resize if the fragment has been detached in the meantime.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                setEmojiPanelHeight((int) getActivity().getResources().getDimension(R.dimen.emoji_box_height));
            }
        }, 200);
    }

    /**
     * 隐藏emoji面板
     */
    public void hideEmojiPanel() {
        // The flag drops immediately, while the height reaches 0 only 50 ms later.
        emojiShown = false;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setEmojiPanelHeight(0);
            }
        }, 50);
    }

    /**
     * The panel opens and closes only through this container's layout height, not through its
     * visibility.
     */
    private void setEmojiPanelHeight(int heightPx) {
        ViewGroup.LayoutParams params = emojiContainer.getLayoutParams();
        params.height = heightPx;
        emojiContainer.setLayoutParams(params);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onRefresh() {
        // Anchors on the first adapter item's rowId, or on 0 when the adapter is empty or no
        // oldest message is known, and asks for 10 messages before it.
        refreshing = true;
        oldestId = 0;
        if (chatAdapter.getCount() >= 1 && oldestMessage != null) {
            oldestId = oldestMessage.rowId;
        }
        CommunicationClient.getInstance().loadMessagesBefore(
                conversationId,
                0, oldestId, 10, "wxdkf", new MessageListCallback() {
                    @Override
                    public void onSuccess(List<ChatMessageModel> list) {
                        loadingWheel.setVisibility(View.GONE);
                        onHistoryLoaded(list);
                        LogUtil.debug("onCompleteCallBack");
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        // The error path clears the refresh state itself, because onHistoryLoaded
                        // is not reached.
                        loadingWheel.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        refreshing = false;
                        ToastUtils.showDefaultError(getActivity());
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(getActivity());
    }

    private void loadHistoryMessages() {
        if (needLoadHistory) {
            LogUtil.debug("mPageNum=" + pageNum);
            if (StringUtils.isEmpty(conversationId)) {
                // Without a conversation id, a request of type 13 keyed by talkerId resolves one
                // first, and history loads only after that succeeds; a reply with no id shows the
                // retrieve-failed toast.
                RequestPayload requestPayload = new RequestPayload(13, "wxdkf");
                requestPayload.putParam("kdt_id", talkerId);

                CommunicationClient.getInstance().sendRequest(requestPayload, new JsonResultCallback<ConversationInfo>() {
                    @Override
                    public void onSuccess(ConversationInfo conversationInfo) {
                        if (conversationInfo != null && !TextUtils.isEmpty(conversationInfo.conversationId)) {
                            // The resolved id is stored in the conversationId field, so later
                            // sends, refreshes and incoming-message filtering use it.
                            conversationId = conversationInfo.conversationId;
                            CommunicationClient.getInstance().loadHistory(conversationInfo.conversationId, 10, "wxdkf", new MessageListCallback() {
                                @Override
                                public void onSuccess(List<ChatMessageModel> list) {
                                    loadingWheel.setVisibility(View.GONE);
                                    onHistoryLoaded(list);
                                    LogUtil.debug("onCompleteCallBack");
                                }

                                @Override
                                public void onError(ErrorResponse errorResponse) {
                                    loadingWheel.setVisibility(View.GONE);
                                    ToastUtils.showDefaultError(getActivity());
                                }
                            });
                        } else {
                            loadingWheel.setVisibility(View.GONE);
                            ToastUtils.show(getActivity(), R.string.socket_im_data_retrieve_failed_msg);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        loadingWheel.setVisibility(View.GONE);
                        ToastUtils.show(getActivity(), R.string.socket_im_data_retrieve_failed_msg);
                    }
                });
            } else {
                // The loading wheel is shown only on this path; each callback hides it again.
                loadingWheel.setVisibility(View.VISIBLE);
                CommunicationClient.getInstance().loadHistory(conversationId, 10, "wxdkf", new MessageListCallback() {
                    @Override
                    public void onSuccess(List<ChatMessageModel> list) {
                        loadingWheel.setVisibility(View.GONE);
                        onHistoryLoaded(list);
                        LogUtil.debug("onCompleteCallBack");
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        loadingWheel.setVisibility(View.GONE);
                        ToastUtils.showDefaultError(getActivity());
                    }
                });
            }

            needLoadHistory = false;
        }
    }

    /**
     * Shared completion for the first load and for refreshes: it hides the wheel, ends any
     * refresh, merges the page, re-reads the anchor for the next refresh and, on the first page
     * only, scrolls to the bottom; pageNum then goes from 1 to 2 and so on.
     */
    private void onHistoryLoaded(List<ChatMessageModel> list) {
        if (firstLoad) {
            loadingWheel.setVisibility(View.GONE);
        }

        if (refreshing) {
            firstLoad = false;
            refreshLayout.setRefreshing(false);
            refreshing = false;
        }

        if (chatList.getVisibility() == View.GONE) {
            chatList.setVisibility(View.VISIBLE);
        }

        addMessages(list);
        refreshOldestMessage();

        if (pageNum == 1) {
            chatList.setSelection(chatAdapter.getCount());
        }
        pageNum++;
    }

    /**
     * Appends the converted messages, recomputes every showTime flag, then sorts by ChatInfoItem's
     * own ordering. The divider flags are computed on the list as it stands before the sort,
     * comparing each item's createTime with its predecessor's.
     */
    private void addMessages(List<ChatMessageModel> list) {
        for (ChatMessageModel chatMessage : list) {
            ChatInfoItem chatInfoItem = ChatMessageConverter.toCoreChatMessage(chatMessage);
            messages.add(chatInfoItem);
        }

        for (int i = 0; i < messages.size(); i++) {
            // Index 0 always gets a divider; later items get one when needTimeDivider finds a gap
            // of 5 minutes or more.
            if (i == 0) {
                messages.get(i).showTime = true;
            } else if (i > 0 && needTimeDivider(i)) {
                messages.get(i).showTime = true;
            } else {
                messages.get(i).showTime = false;
            }
        }

        Collections.sort(messages);
        chatAdapter.notifyDataSetChanged();
    }

    private void onRemoteMessage(String message) {
        // Only messages whose conversation id equals the current one are shown, and a null
        // conversationId drops every incoming message.
        ChatMessageModel msg = JsonUtil.fromJson(message, ChatMessageModel.class);

        if (msg != null && conversationId != null && conversationId.equals(msg.mConversationId)) {
            ChatInfoItem coreChatMessage = ChatMessageConverter.toCoreChatMessage(msg);
            // Added as is: unlike appendChatItem, no time divider is computed for it.
            messages.add(coreChatMessage);
            chatAdapter.notifyDataSetChanged();
            chatList.setSelection(chatAdapter.getCount());
            // Marks the conversation read after each shown message; both outcomes are ignored.
            CommunicationClient.getInstance().markConversationRead(conversationId, "wxdkf", new CompletionCallback() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                }
            });
        }
    }

    /**
     * Needs currentMessagePosition of at least 1; true when the gap to the previous item is at
     * least 300,000 ms, e.g. createTime 600,000 after 300,000.
     */
    private boolean needTimeDivider(int currentMessagePosition) {
        return messages.get(currentMessagePosition).createTime - messages.get(currentMessagePosition - 1).createTime >= 5 * 60 * 1000; // 5 minutes
    }

    /**
     * Resets the anchor first, so if position 0 holds null or something other than a ChatInfoItem,
     * the next refresh starts from oldestId 0.
     */
    private void refreshOldestMessage() {
        oldestMessage = null;
        Object obj = chatAdapter.getItem(0);
        if (obj == null || !(obj instanceof ChatInfoItem)) {
            return;
        }

        oldestMessage = (ChatInfoItem) obj;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 2 and non-null data sends a card;
        // ProductCardBuilder turns the four extras into the card text, which is sent with type
        // card.
        if (1 == requestCode && 2 == resultCode && data != null) {
            final String productUrl = data.getStringExtra("product_url");
            final String productPrice = data.getStringExtra("product_price");
            final String productName = data.getStringExtra("product_name");
            final String productImage = data.getStringExtra("product_link");

            String text = ProductCardBuilder.build(productName, productImage, productPrice, productUrl);
            sendMessage(text, "card");
        }
    }

    @Override
    public void onResend(final int position, final String type) {
        showResendDialog(position, type);
    }

    /**
     * The positive button resends and the negative button deletes; position indexes the messages
     * list directly, and deleting only removes the local entry.
     */
    private void showResendDialog(final int position, final String type) {
        DialogUtils.createDialogBuilder(getActivity(), R.string.web_im_new_message_send_failed_msg)
                .setPositiveButton(R.string.resend, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        resendMessage(position, type);
                    }
                })
                .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        messages.remove(position);
                        chatAdapter.notifyDataSetChanged();
                    }
                })
                .show();
    }



    private void resendMessage(final int position, final String type) {
        ChatInfoItem chatInfoItem = messages.get(position);
        // Only text, link and card entries are resent: the failed entry is removed and its content
        // is sent as a new message, which gets a fresh createTime and client id and is appended at
        // the end.
        if ("text".equals(type)
                || "link".equals(type) || "card".equals(type)) {
            messages.remove(position);
            sendMessage(chatInfoItem.content, type);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registrations in onCreateView so dispatcher callbacks stop once the view
        // is gone.
        ConnectionStateDispatcher.getInstance().removeListener(this);
        MessageDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void onNetworkUnAvailable() {

    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnectSuccess() {
        // Calls the one-shot loader, which does nothing after the first load.
        loadHistoryMessages();
    }

    @Override
    public void onKickedOffline() {

    }

    @Override
    public void onAuthorFailure() {

    }

    @Override
    public void onServerInvalid() {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onReceiveMessage(int i, String type, String s1) {
        // Only payloads of type wxdkf are treated as chat messages; the int argument is not used.
        if (!TextUtils.isEmpty(type) && type.equals("wxdkf")) {
            onRemoteMessage(s1);
        }
    }

}
