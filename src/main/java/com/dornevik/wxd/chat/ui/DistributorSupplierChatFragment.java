/*
 * Runs a chat screen between a distributor and a supplier over a shared IM client, using the "fx"
 * namespace for every call. onCreateView reads the arguments bundle, wires the list adapter and
 * input widgets, and registers with the message and connection dispatchers. It then either loads
 * history at once or connects and waits for onConnectSuccess to call loadHistory. History pages
 * and pull-to-refresh pages pass through onMessagesLoaded into addMessages, which merges them into
 * the shared messages list, sorts it and sets time flags for the adapter. Pushed and sent messages
 * are appended to the same list, and sent ones move from in progress to success or failure by
 * request id.
 */
package com.dornevik.wxd.chat.ui;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.imdb.model.ChatMessageModel;
import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.CommunicationClient;
import com.dornevik.imsdk.callback.CompletionCallback;
import com.dornevik.imsdk.callback.MessageCallback;
import com.dornevik.imsdk.callback.MessageListCallback;
import com.dornevik.imsdk.callback2.JsonResultCallback;
import com.dornevik.imsdk.payload.RequestPayload;
import com.dornevik.wxd.chat.R;
import com.dornevik.wxd.chat.ProductDetailListener;
import com.dornevik.wxd.chat.adapter.ChatDetailAdapter;
import com.dornevik.wxd.common.base.ui.CommonFragment;
import com.dornevik.wxd.common.coreentity.ChatOrderDetailItem;
import com.dornevik.wxd.common.coreentity.ChatProductDetailItem;
import com.dornevik.wxd.common.coreentity.ConversationInfo;
import com.dornevik.wxd.common.coreentity.DSChatMessage;
import com.dornevik.wxd.common.emojicon.EmojiWeiXinFragment;
import com.dornevik.wxd.common.emojicon.Emojicon;
import com.dornevik.wxd.common.emojicon.OnEmojiconBackspaceClickedListener;
import com.dornevik.wxd.common.emojicon.OnEmojiconClickedListener;
import com.dornevik.wxd.common.utils.ChatMessageConverter;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.EmojiconHelper;
import com.dornevik.wxd.common.utils.JsonUtil;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.ProductCardBuilder;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.common.widget.ProgressWheel;
import com.dornevik.wxd.common.widget.emoji.EmojiconEditText;
import com.dornevik.wxd.common.constant.ChatConstants.ChatType;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.im.ImManager;
import com.dornevik.wxd.common.im.listener.ConnectionStateDispatcher;
import com.dornevik.wxd.common.im.listener.MessageDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the refresh, click, resend, product card, connection, push and emoji listener
 * interfaces, so this one object receives every event the screen reacts to.
 */
public class DistributorSupplierChatFragment extends CommonFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, ChatDetailAdapter.ResendListener, ProductDetailListener, ConnectionStateDispatcher.ConnectionListener, MessageDispatcher.MessageListener, OnEmojiconBackspaceClickedListener, OnEmojiconClickedListener {

    /**
     * Paired with RESULT_CODE: onActivityResult accepts a product pick only when both codes match
     * and the result intent is non-null.
     */
    private static final int REQUEST_CODE = 1;
    private static final int RESULT_CODE = 33;
    /**
     * These four keys are read both from the fragment arguments, to build the product card, and
     * from the product picker's result intent.
     */
    private static final String PRODUCT_THUMB_IMAGE_URL = "product_thumb_image_url";
    private static final String PRODUCT_NAME = "product_name";
    private static final String PRODUCT_COST = "product_cost";
    private static final String PRODUCT_URL = "product_url";
    private static final String IS_FROM = "is_from";
    private static final String KDT_ID = "kdt_id";
    private static final String CONVERSATION_ID = "conversation_id";
    private static final String AVATAR_INDEX = "avatar_index";
    private static final String SUPPLIER_HOME_PAGE = "supplier_home_page";
    /**
     * Fragment manager tag that lets showEmojiPanel find an emoji fragment it already added
     * instead of adding a second one.
     */
    private static final String EMOJI_WEIXIN_FRAGMENT = "EmojiWeiXinFragment";

    /**
     * Static, so all instances share it; it only runs the delayed emoji panel height changes.
     */
    private static Handler handler = new Handler();
    private ChatType fromType;
    private String kdtId;
    private DropDownListView messageListView;
    private ChatDetailAdapter adapter;
    /**
     * The adapter is given this list in onCreateView, so every add, remove, sort or clear here
     * must be followed by notifyDataSetChanged to keep the rows in step.
     */
    private List<DSChatMessage> messages = new ArrayList<>();
    // the first time to chat,connect and load message
    private boolean firstLoad = true;
    /**
     * True while a pull-to-refresh request is in flight; onMessagesLoaded or onLoadFailed clears
     * it and stops the spinner.
     */
    private boolean refreshing;
    /**
     * Anchor for paging older messages. While it is 0, onMessagesLoaded rebuilds the list instead
     * of merging into it.
     */
    private long oldestMessageId;
    /**
     * The first adapter item after the last load, as set by updateOldestMessage; onRefresh pages
     * back from its id.
     */
    private DSChatMessage oldestMessage = null;
    private ProgressWheel progressWheel;
    private SwipeRefreshLayout swipeLayout;

    private EmojiconEditText inputEdit;
    private Button sendButton;
    private boolean emojiShowing;
    private View emojiContainer;
    /**
     * Kept so onMessagesLoaded can put the local card back whenever it clears the list.
     */
    private DSChatMessage productDetailMessage;
    private String supplierHomePage;
    private ImageView emojiconButton;
    private FrameLayout emojiWeixinContainer;
    private EmojiWeiXinFragment emojiFragment;
    private View topBarContainer;
    private ImageView productButton;
    private Button retryButton;
    private String conversationId;
    // history is loaded only once, even when the connection is re-established
    private boolean historyPending = true;
    /**
     * Stays true after the first auth failure error, so later failures show nothing more.
     */
    private boolean authErrorShown;

    /**
     * The bundle must carry the keys onCreateView reads, at least the ChatType under IS_FROM and
     * the id under KDT_ID.
     */
    public static DistributorSupplierChatFragment newInstance(Bundle data) {
        DistributorSupplierChatFragment fragment = new DistributorSupplierChatFragment();
        fragment.setArguments(data);
        return fragment;
    }

    public ChatType getFromType() {
        return fromType;
    }

    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onReceiveMessage(int kdtId, String namespace, String data) {
        // Only "fx" pushes are handled; the kdtId argument is not used for filtering.
        if (!TextUtils.isEmpty(namespace) && namespace.equals("fx")) {
            handleReceivedMessage(data);
        }
    }

    /**
     * Drops the push if the JSON doesn't parse, if no conversation id is known yet, or if it
     * belongs to another conversation. Otherwise it appends the message and marks the conversation
     * read, ignoring both outcomes of that call.
     */
    private void handleReceivedMessage(String data) {
        DSChatMessage chatMessage = JsonUtil.fromJson2(data, DSChatMessage.class);
        if (chatMessage != null && conversationId != null && conversationId.equals(chatMessage.conversationId)) {
            messages.add(chatMessage);
            adapter.notifyDataSetChanged();
            // Selecting the position equal to the count scrolls the list to its last row.
            messageListView.setSelection(adapter.getCount());
            CommunicationClient.getInstance().markConversationRead(conversationId, "fx", new CompletionCallback() {
                @Override
                public void onComplete() {
                    //do nothing.
                }

                @Override
                public void onError(ErrorResponse error) {
                    // do nothing.
                }
            });
        }
    }

    public boolean isEmojiShowing() {
        return emojiShowing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_distributor_supplier_chat,
                container, false);

        // getArguments is expected to be non-null, which newInstance provides.
        Bundle bundle = getArguments();
        kdtId = bundle.getString(KDT_ID);
        conversationId = bundle.getString(CONVERSATION_ID);
        // The ChatType stored here decides which card addProductDetailMessage builds and how
        // appendMessage sets time flags.
        fromType = (ChatType) bundle.getSerializable(IS_FROM);
        // Falls back to an empty string when the key is absent, so the adapter never receives a
        // null title.
        supplierHomePage = bundle.getString(SUPPLIER_HOME_PAGE,"");
        int avatarIndex = bundle.getInt(AVATAR_INDEX, 0);
        messageListView = (DropDownListView)view.findViewById(R.id.fragment_distributor_supplier_chat_list);
        progressWheel = (ProgressWheel)view.findViewById(R.id.progress_wheel);
        swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.swipe_progress_green_color,
                R.color.theme_primary_color);

        adapter = new ChatDetailAdapter(avatarIndex);
        adapter.setMessages(messages);
        adapter.setResendListener(this);
        adapter.setSupplierKdtId(kdtId);
        adapter.setChatTitle(supplierHomePage);
        adapter.setProductDetailListener(this);
        messageListView.setAdapter(adapter);
        // A touch down on the visible list closes both the soft keyboard and the emoji panel.
        // Returning false leaves scrolling and row clicks to the list itself.
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getVisibility() == View.VISIBLE && event.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    hideEmojiPanel();
                }
                return false;
            }
        });

        sendButton = (Button)view.findViewById(R.id.send_message_btn);
        sendButton.setOnClickListener(this);

        productButton = (ImageView)view.findViewById(R.id.chat_product_img);
        productButton.setOnClickListener(this);

        emojiconButton = (ImageView)view.findViewById(R.id.chat_emojicon_img);
        emojiconButton.setOnClickListener(this);
        emojiWeixinContainer = (FrameLayout) view.findViewById(R.id.emoji_weixin_container);
        emojiContainer = view.findViewById(R.id.emoji_container);

        topBarContainer = view.findViewById(R.id.fragment_distributor_supplier_chat_top_bar_container);

        retryButton = (Button)view.findViewById(R.id.fragment_distributor_supplier_chat_retry_btn);
        retryButton.setOnClickListener(this);

        inputEdit = (EmojiconEditText)view.findViewById(R.id.chat_emojicon_edit);
        // On finger lift the emoji panel is closed and the keyboard shown. Returning false still
        // lets the edit text take focus and place the cursor.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        hideEmojiPanel();
                        KeyboardUtils.showKeyboard(getActivity(), inputEdit);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Swaps the two buttons so only one shows: empty input offers the product picker,
                // any text offers send.
                if(StringUtils.isEmpty(inputEdit.getText().toString())){  // string is empty

                    sendButton.setVisibility(View.INVISIBLE);
                    productButton.setVisibility(View.VISIBLE);
                }else{  //string is not empty
                    sendButton.setVisibility(View.VISIBLE);
                    productButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The card is added before any history arrives, so it is already on screen while loading.
        addProductDetailMessage(bundle);
        // Both registrations are undone in onDestroyView.
        MessageDispatcher.getInstance().addListener(this);
        ConnectionStateDispatcher.getInstance().addListener(this);

        // When the client is already connected, history loads now; otherwise connect is called and
        // onConnectSuccess loads it. Because historyPending guards loadHistory, the two paths
        // still load history only once.
        if (ImManager.isConnected()) {
            loadHistory();
        }else {
            ImManager.connect();
        }
        return view;
    }

    private void addProductDetailMessage(Bundle bundle) {
        // The product (or order) card is added only on the local list for display and is never
        // sent. onMessagesLoaded re-adds it whenever the list is rebuilt.
        if (ChatType.PRODUCT_DETAIL == fromType) {
            // The card fields come from the same keys the product picker returns.
            String imageUrl = bundle.getString(PRODUCT_THUMB_IMAGE_URL);
            String productName = bundle.getString(PRODUCT_NAME);
            String costing = bundle.getString(PRODUCT_COST);
            String productUrl = bundle.getString(PRODUCT_URL);
            ChatProductDetailItem cpdi = new ChatProductDetailItem(imageUrl, productName,
                    costing, productUrl);
            productDetailMessage = new DSChatMessage();
            productDetailMessage.chatProductDetailItem = cpdi;
            productDetailMessage.messageType = "product_detail";
            productDetailMessage.createTime = System.currentTimeMillis();
            messages.add(productDetailMessage);
        } else if (ChatType.ORDER_DETAIL == fromType) {
            // The order card, from what the order page's handler put in the bundle.
            productDetailMessage = new DSChatMessage();
            productDetailMessage.chatOrderDetailItem = new ChatOrderDetailItem(bundle.getString("order_num"),
                    bundle.getString("order_product_count"), bundle.getString("order_supplier_name"),
                    bundle.getString("order_total_price"), bundle.getString("order_url"));
            productDetailMessage.messageType = "order_detail";
            productDetailMessage.createTime = System.currentTimeMillis();
            messages.add(productDetailMessage);
        }
        // Called on every path, including when fromType matches neither card type and nothing was
        // added.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the outgoing message from the session user, marked in progress, and sends it as a
     * model. It enters the list only when onMessage reports the request id. onSuccess and onError
     * then find the first list entry with that id and set its state to success or failure.
     */
    private void sendMessage(final String content,final String messageType){
        final DSChatMessage chatMessage = new DSChatMessage();
        chatMessage.senderId = ShopSession.getInstance().getUserId();
        chatMessage.messageType = messageType;
        chatMessage.senderAvatar = ShopSession.getInstance().getAvatar();
        chatMessage.senderNickname = ShopSession.getInstance().getNickname();
        chatMessage.content = content;
        chatMessage.operateTime = System.currentTimeMillis();
        // This local time is what appendMessage compares with the previous message for the
        // five-minute gap.
        chatMessage.createTime = System.currentTimeMillis();
        chatMessage.conversationId = conversationId;
        chatMessage.isSelf = true;
        // The adapter shows this state until one of the callbacks below replaces it.
        chatMessage.messageState = DSChatMessage.MessageState.IN_PROGRESS;

        ChatMessageModel chatMessageModel = ChatMessageConverter.toChatMessageModel(chatMessage);

        CommunicationClient.getInstance().sendMessage(chatMessageModel,"fx", new MessageCallback() {
            @Override
            public void onMessage(String reqId) {
                // Stored before the append so the later success or error callback can find this
                // entry by request id.
                chatMessage.reqId = reqId;
                appendMessage(chatMessage);
                if ("text".equals(messageType)) {
                    // Only text sends clear the input, so sending a card keeps any draft the user
                    // typed.
                    inputEdit.setText("");
                }
            }

            @Override
            public void onSuccess(ChatMessageModel chatMessageModel) {
                for (DSChatMessage message : messages) {
                    // The list entry's id goes through String.valueOf before the comparison.
                    if (chatMessage.reqId.equals(String.valueOf(message.reqId))) {
                        message.messageState = DSChatMessage.MessageState.SUCCESS;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                for (DSChatMessage message : messages) {
                    if (chatMessage.reqId.equals(String.valueOf(message.reqId))) {
                        message.messageState = DSChatMessage.MessageState.FAILED;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Order chats never show a time on appended messages. Product chats skip it when the list is
     * empty. Other chats show it when the list is empty or at least 300,000 ms (5 × 60 × 1000)
     * passed since the last entry. Example: last entry at 1,000,000 ms and a new one at 1,299,999
     * gives 299,999, hidden; at 1,300,000 the gap is exactly 300,000, shown.
     */
    private void appendMessage(DSChatMessage chatMessage) {
        if (ChatType.ORDER_DETAIL == fromType) {
            chatMessage.isShowTime = false;
        } else if ((ChatType.PRODUCT_DETAIL == fromType) && messages.size() == 0) {
            chatMessage.isShowTime = false;
        } else {
            if ((messages.size() == 0) || (chatMessage.createTime
              - messages.get(messages.size() - 1).createTime >= 5 * 60 * 1000)) {
                chatMessage.isShowTime = true;
            } else {
                chatMessage.isShowTime = false;
            }
        }
        messages.add(chatMessage);
        adapter.notifyDataSetChanged();
        messageListView.setSelection(adapter.getCount());
    }

    /**
     * Common method Add messages
     */
    private void addMessages(List<ChatMessageModel> chatMessageModels) {
        // Each server model is converted first, so the sort and flags below work on one element
        // type.
        List<DSChatMessage> chatMessages = new ArrayList<>();
        for (ChatMessageModel chatMessageModel : chatMessageModels) {
            chatMessages.add(ChatMessageConverter.toDSChatMessage(chatMessageModel));
        }
        messages.addAll(chatMessages);
        // Uses DSChatMessage's own natural ordering, which must agree with createTime for the
        // five-minute gaps below to make sense.
        Collections.sort(messages);
        // Time flags are set across the whole sorted list, including messages already present, so
        // the older page merged in by a refresh is covered too.
        for (int i = 0; i < messages.size(); i++) {
            // the first message always shows its time
            if (i == 0) {
                messages.get(i).isShowTime = true;
            } else if (i > 0 && shouldShowTime(i)) {
                messages.get(i).isShowTime = true;
            } else {
                messages.get(i).isShowTime = false;
            }
        }
        adapter.notifyDataSetChanged();
        messageListView.setSelection(adapter.getCount());
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Backspace on the emoji panel edits the input field.
        EmojiconHelper.backspace(inputEdit);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Each picked emoji is inserted into the input field.
        EmojiconHelper.input(inputEdit, emojicon);
    }

    /**
     *  Listen Button Click Event
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to VdsAgent before the button is handled.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.send_message_btn) {
            String content = inputEdit.getText().toString();
            // Sends whatever the input holds as a text message; the input is cleared later in
            // onMessage.
            sendMessage(content, "text");

        } else if (id == R.id.chat_emojicon_img) {
            showEmojiPanel();

        } else if(id == R.id.chat_product_img){
            Intent intent = new Intent(getActivity(), DistributorChooseProductActivity.class);
            intent.putExtra("kdt_id",kdtId);
            // The picker's answer comes back through onActivityResult under REQUEST_CODE.
            startActivityForResult(intent,REQUEST_CODE);

        } else if (id == R.id.fragment_distributor_supplier_chat_retry_btn) {
            // Hides the error bar right away; showConnectionError shows it again if the connection
            // fails once more.
            ImManager.connectIfNotConnected();
            topBarContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the emoji fragment found by tag or creates and commits a new one. The listeners are
     * set on each show, whether the fragment was found or new. The keyboard is hidden first, and
     * the panel height is applied 200 ms later.
     */
    private void showEmojiPanel() {
        emojiShowing = true;
        emojiWeixinContainer.setVisibility(View.VISIBLE);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        emojiFragment = (EmojiWeiXinFragment)fm.findFragmentByTag(EMOJI_WEIXIN_FRAGMENT);
        if (emojiFragment == null) {
            emojiFragment = EmojiWeiXinFragment.newInstance();
            FragmentTransaction fmt = fm.beginTransaction();
            fmt.replace(R.id.emoji_weixin_container, emojiFragment, EMOJI_WEIXIN_FRAGMENT);
            fmt.commit();
        }
        emojiFragment.setOnEmojiconClickedListener(this);
        emojiFragment.setOnEmojiconBackspaceClickedListener(this);

        KeyboardUtils.hideKeyboardFrom(getActivity(), inputEdit);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached by the time the delay ends; without this check
                // getActivity would be null on the next line.
                if (getActivity() == null) {
                    return;
                }
                setEmojiContainerHeight((int) getActivity().getResources().getDimension(R.dimen.emoji_box_height));
            }
        }, 200);
    }

    /**
     * The flag changes at once, while the container collapses to zero height 50 ms later. The
     * emoji fragment container's visibility is left as it is.
     */
    public void hideEmojiPanel() {
        emojiShowing = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setEmojiContainerHeight(0);
            }
        }, 50);
    }

    /**
     * Resize emoji keyboard height.
     */
    private void setEmojiContainerHeight(int height) {
        // The panel is shown and hidden by its height, not its visibility, so a zero height leaves
        // it in the layout but takes no space.
        ViewGroup.LayoutParams params = emojiContainer.getLayoutParams();
        params.height = height;
        emojiContainer.setLayoutParams(params);
    }

    /**
     * Asks for 10 messages older than the oldest loaded id. With no anchor the id stays 0, and
     * onMessagesLoaded then rebuilds the whole list from what returns.
     */
    @Override
    public void onRefresh() {
        refreshing = true;
        oldestMessageId = 0;
        // An anchor is used only when the adapter has rows and updateOldestMessage found an item.
        if (adapter.getCount() >= 1 && oldestMessage != null) {
            oldestMessageId = oldestMessage.messageId;
        }
        CommunicationClient.getInstance().loadMessagesBefore(conversationId,0,oldestMessageId,10,"fx",
          new MessageListCallback() {
            @Override
            public void onSuccess(List<ChatMessageModel> chatMessageModels) {
                onMessagesLoaded(chatMessageModels);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                onLoadFailed();
            }
        });
    }

    @Override
    public void onPause(){
        super.onPause();
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * The index must be at least 1, since the entry before it is read. It uses the same 300,000 ms
     * threshold as appendMessage; entries at 600,000 and 900,000 ms differ by exactly 300,000, so
     * the later one shows its time.
     */
    private boolean shouldShowTime(int equalTo) {
        return messages.get(equalTo).createTime - messages.get(equalTo - 1).createTime >= 5 * 60 * 1000;
    }

    /**
     * Reads adapter item 0 after the sort. If it is not a DSChatMessage, oldestMessage becomes
     * null but oldestMessageId keeps its previous value.
     */
    private void updateOldestMessage() {
        oldestMessage = null;
        Object object = adapter.getItem(0);
        if (object != null && object instanceof DSChatMessage) {
            oldestMessage = (DSChatMessage)object;
            oldestMessageId = oldestMessage.messageId;
        }
    }

    /**
     * Mirrors the success path: it removes the first-load spinner, ends any refresh, and still
     * shows the list before the failure toast.
     */
    private void onLoadFailed() {
        if (firstLoad) {
            progressWheel.setVisibility(View.GONE);
        }
        if (refreshing) {
            // firstLoad turns false only when the failed load was a refresh.
            firstLoad = false;
            swipeLayout.setRefreshing(false);
            refreshing = false;
        }
        messageListView.setVisibility(View.VISIBLE);
        ToastUtils.show(getActivity(), R.string.socket_im_data_retrieve_failed_msg);
    }

    /**
     * Called for the first history page and for each refresh page. When it rebuilds, it clears the
     * list and puts the local card back before merging.
     */
    private void onMessagesLoaded(List<ChatMessageModel> chatMessageModels) {
        if (firstLoad) {
            progressWheel.setVisibility(View.GONE);
        }
        if (refreshing) {
            firstLoad = false;
            swipeLayout.setRefreshing(false);
            refreshing = false;
        }
        // The list may be hidden by the layout until the first result arrives.
        if (messageListView.getVisibility() == View.GONE) {
            messageListView.setVisibility(View.VISIBLE);
        }
        // An oldestMessageId of 0 means this is the first load, or a refresh with no anchor, so
        // the list is rebuilt from scratch. The local product or order card is put back first;
        // the sort in addMessages places it by its time (when the screen opened).
        if (oldestMessageId == 0) {
            messages.clear();
            if (productDetailMessage != null) {
                messages.add(productDetailMessage);
            }
        }
        // When the anchor was non-zero, the page is merged into the existing entries.
        addMessages(chatMessageModels);
        // Sets the anchor for the next pull-to-refresh.
        updateOldestMessage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an unexpected result code is ignored.
        if (REQUEST_CODE == requestCode && RESULT_CODE == resultCode && null != data){
            String productImageUrl = data.getStringExtra(PRODUCT_THUMB_IMAGE_URL);
            String productName = data.getStringExtra(PRODUCT_NAME);
            String productPrice = data.getStringExtra(PRODUCT_COST);
            String productUrl = data.getStringExtra(PRODUCT_URL);

            // Builds the card body from the picked product; it is sent as a "card" message, like a
            // card sent from the product detail row.
            String content = ProductCardBuilder.build(productName, productUrl, productPrice, productImageUrl);
            sendMessage(content, "card");
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Stops pushes and connection events from reaching this fragment after its views are gone.
        MessageDispatcher.getInstance().removeListener(this);
        ConnectionStateDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void onResend(final int position, final String messageType) {
        showResendDialog(position, messageType);
    }

    /**
     * The positive button resends the failed message; the negative button deletes it from the list
     * only.
     */
    private void showResendDialog(final int position, final String messageType){
        DialogUtils.createAlertDialog(getActivity(), R.string.web_im_new_message_send_failed_msg)
          .setPositiveButton(R.string.resend, new DialogInterface.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this,dialog,which);
                resendMessage(position, messageType);
            }
        }).setNegativeButton(R.string.delete, new DialogInterface.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this,dialog,which);
                // Only the local list changes; nothing is sent to the server.
                messages.remove(position);
                adapter.notifyDataSetChanged();
            }
        }).show();
    }

    /**
     * Only text, link and card messages are resent; any other type leaves the failed entry in
     * place. The old entry is removed and sendMessage appends a fresh copy at the end under a new
     * request id.
     */
    private void resendMessage(int position, String messageType) {
        DSChatMessage dsChatMessage = messages.get(position);
        if ("text".equals(messageType)
          || "link".equals(messageType) ||
          "card".equals(messageType)) {
            messages.remove(position);
            sendMessage(dsChatMessage.content, messageType);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs its requests at most once. Without a conversation id it first asks the server for one
     * using kdt_id, then loads the latest 10 messages; otherwise it loads them directly.
     */
    private void loadHistory() {
        if (historyPending) {
            if (StringUtils.isEmpty(conversationId)) {
                RequestPayload requestPayload  = new RequestPayload(13,"fx");
                requestPayload.putParam("kdt_id", kdtId);
                CommunicationClient.getInstance().sendRequest(requestPayload,new JsonResultCallback<ConversationInfo>() {
                    @Override
                    public void onSuccess(ConversationInfo conversationInfo) {
                        if (conversationInfo != null && !TextUtils.isEmpty(conversationInfo.conversationId)) {
                            // Stored so later pushes can be matched and outgoing messages carry
                            // it.
                            conversationId = conversationInfo.conversationId;
                            CommunicationClient.getInstance().loadHistory(conversationId,10, "fx",new MessageListCallback() {
                                @Override
                                public void onSuccess(List<ChatMessageModel> chatMessageModels) {
                                    onMessagesLoaded(chatMessageModels);
                                }

                                @Override
                                public void onError(ErrorResponse errorResponse) {
                                    onLoadFailed();
                                }
                            });
                        } else {
                            // Without a conversation id no history can be loaded, so only the
                            // spinner is removed and a toast shown.
                            progressWheel.setVisibility(View.GONE);
                            ToastUtils.show(getActivity(),R.string.socket_im_data_retrieve_failed_msg);
                        }
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        progressWheel.setVisibility(View.GONE);
                        ToastUtils.show(getActivity(),R.string.socket_im_data_retrieve_failed_msg);
                    }
                });
            } else {
                CommunicationClient.getInstance().loadHistory(conversationId, 10, "fx",new MessageListCallback() {
                    @Override
                    public void onSuccess(List<ChatMessageModel> chatMessageModels) {
                        onMessagesLoaded(chatMessageModels);
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        onLoadFailed();
                    }
                });
            }
            // Cleared as soon as the requests are issued, whatever their outcome, so a later
            // onConnectSuccess will not load history again.
            historyPending = false;
        }
    }

    @Override
    public void onSendProductDetail(ChatProductDetailItem chatProductDetailItem, String messageType) {
        String content = ProductCardBuilder.build(chatProductDetailItem.productName,
          chatProductDetailItem.link, chatProductDetailItem.costing, chatProductDetailItem.imageUrl);
        sendMessage(content, "card");
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * Returns a new empty DSChatMessage when the adapter has no rows. Otherwise it indexes
     * messages with the adapter's count, which relies on the adapter reading this same list.
     */
    public DSChatMessage getLastMessage() {
        DSChatMessage chatMessage = new DSChatMessage();
        if (adapter.getCount() >= 1) {
            chatMessage = messages.get(adapter.getCount() - 1);
        }
        return chatMessage;
    }

    /**
     * Shows the top bar with the retry button and a connection failure toast.
     */
    private void showConnectionError() {
        topBarContainer.setVisibility(View.VISIBLE);
        ToastUtils.show(getActivity(), R.string.socket_im_connection_failure_msg);
    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnectSuccess() {
        // Safe to call on every reconnect, since historyPending lets history load only once; it
        // also hides the error bar if it is showing.
        loadHistory();
        if (topBarContainer.getVisibility() == View.VISIBLE) {
            topBarContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onNetworkUnAvailable() {
        showConnectionError();
    }

    @Override
    public void onKickedOffline() {
        showConnectionError();
    }

    @Override
    public void onAuthorFailure() {
        // The error is shown only while history is still pending. A separate flag keeps repeated
        // auth failures from showing the error again, while a later successful connect still
        // loads history.
        if (historyPending && !authErrorShown) {
            showConnectionError();
            authErrorShown = true;
        }
    }

    @Override
    public void onServerInvalid() {
        showConnectionError();
    }
}
