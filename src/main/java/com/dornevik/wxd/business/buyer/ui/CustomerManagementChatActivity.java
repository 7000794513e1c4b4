package com.dornevik.wxd.business.buyer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.CommunicationClient;
import com.dornevik.imsdk.callback.CompletionCallback;
import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.business.entity.CustomerItem;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.customer.api.CustomerApi;
import com.dornevik.wxd.customer.ui.CustomerInfoActivity;
import com.dornevik.wxd.customer.ui.CustomerManagementChatFragment;

import java.util.HashMap;

/**
 * Chat screen for one talker; its arguments come from the saved state on recreation, otherwise
 * from the launching intent.
 */
public class CustomerManagementChatActivity extends BaseActivity {
    private String talkerId;
    private String conversationId;
    private String nickname;
    private int avatarIndex;

    private boolean fromPush = false;

    private CustomerManagementChatFragment chatFragment;
    private TextView menuItemView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        readArguments(savedInstanceState);
        // Must run after readArguments, which sets talkerId and creates menuItemView.
        showMenuIfCustomer();
        chatFragment = CustomerManagementChatFragment.newInstance(talkerId, conversationId, avatarIndex);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, chatFragment)
                .commit();
    }

    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Saved-state reads default to "" and 0, while intent reads may leave strings null.
            talkerId = savedInstanceState.getString("talker_id", "");
            conversationId = savedInstanceState.getString("conversation_id", "");
            nickname = savedInstanceState.getString("nickname", "");
            avatarIndex = savedInstanceState.getInt("text_avatar_index", 0);
            fromPush = savedInstanceState.getBoolean("from_push");
        } else {
            Intent intent = getIntent();
            talkerId = intent.getStringExtra("talker_id");
            conversationId = intent.getStringExtra("conversation_id");
            nickname = intent.getStringExtra("nickname");
            avatarIndex = intent.getIntExtra("text_avatar_index", 0);
            fromPush = intent.getBooleanExtra("from_push", false);
        }
        // The toolbar is built here, so readArguments must run before anything touches
        // menuItemView.
        Toolbar toolbar = getActionBarToolbar();
        View actionBarChat = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(actionBarChat);

        TextView toolbarTitle = (TextView) actionBarChat.findViewById(R.id.actionbar_text);
        toolbarTitle.setText(nickname);

        menuItemView = (TextView) actionBarChat.findViewById(R.id.actionbar_single_menu_item_text);
        menuItemView.setText(R.string.customer_management_chat_menu_item_text);
        // The customer-info menu stays hidden until showMenuIfCustomer confirms the talker is a
        // known buyer.
        menuItemView.setVisibility(View.GONE);
        menuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(CustomerManagementChatActivity.this, CustomerInfoActivity.class);
                intent.putExtra("talker_id", talkerId);
                // The info screen is opened as a buyer (source 1) looked up by talker id.
                intent.putExtra("source", 1);
                startActivity(intent);
            }
        });

        View back = actionBarChat.findViewById(R.id.actionbar_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishChat();
            }
        });

    }

    private void showMenuIfCustomer() {
        HashMap<String, String> params = new HashMap<>();
        params.put("buyer_id", talkerId);
        params.put("source", "1");
        CustomerApi.getInstance().fetchCustomerDetail(this, params, new ApiCallback<CustomerItem>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                // Failure is treated as handled; the menu simply stays hidden.
                return true;
            }

            @Override
            public void onData(CustomerItem resultItem, int requestType) {
                if (resultItem != null) {
                    menuItemView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open input panel; only a second press leaves the chat.
                if (chatFragment != null && chatFragment.isEmojiShown()) {
                    chatFragment.hideEmojiPanel();
                } else {
                    finishChat();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void finishChat() {
        KeyboardUtils.hideKeyboardFrom(this, chatFragment.getInputEditText());
        // When opened from a push, the conversation is marked read and the main tab is opened on
        // both success and error.
        if (fromPush) {
            CommunicationClient.getInstance().markConversationRead(conversationId, "wxdkf", new CompletionCallback() {
                @Override
                public void onComplete() {
                    openMainTab();
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    openMainTab();
                }
            });
        }
        // Runs at once, without waiting for the read call, so openMainTab may run after this
        // activity has finished.
        finish();
    }

    private void openMainTab() {
        Intent mainIntent = new Intent(CustomerManagementChatActivity.this, TabMainActivity.class);
        // CLEAR_TOP returns to an existing main tab; "create_tab_main" false is passed for it to
        // read.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("create_tab_main", false);
        startActivity(mainIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment opens the product chooser through ARouter from this activity, so the
        // chosen product comes back here and is handed on to the fragment that sends the card.
        chatFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the same keys readArguments restores, so a recreated chat keeps its talker, title
        // and push origin.
        super.onSaveInstanceState(outState);
        outState.putString("talker_id", talkerId);
        outState.putString("conversation_id", conversationId);
        outState.putString("nickname", nickname);
        outState.putInt("text_avatar_index", avatarIndex);
        outState.putBoolean("from_push", fromPush);
    }
}
