package com.dornevik.wxd.business.buyer.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.ImClient;
import com.dornevik.imsdk.base.result.UnreadResult;
import com.dornevik.imsdk.listener.RequestCallback;
import com.dornevik.imsdk.request.ImRequest;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.chat.ChatConnectionManager;
import com.dornevik.wxd.business.chat.ChatLoginManager;
import com.dornevik.wxd.business.chat.ChatMessageManager;
import com.dornevik.wxd.business.shop.manager.ShopManager;

/**
 * Customer chat list screen; listens for chat messages and connection changes while resumed to
 * keep the tab red dot current.
 */
public class CustomerManagementActivity extends BaseActivity2 implements ChatMessageManager.ChatMessageListener, ChatConnectionManager.ChatConnectionListener {

    private CustomerChatListFragment conversationFragment;

    private void initToolbar() {
        toolbar = getToolbar();
        toolbar.setTitle(R.string.title_activity_customer_manage);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initToolbar();

        conversationFragment = CustomerChatListFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, conversationFragment)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are added in onResume and removed in onPause, so updates arrive only while the
        // screen is in front.
        ChatMessageManager.getInstance().addListener(this);
        ChatConnectionManager.getInstance().addListener(this);
        // When not logged in, the unread count is not fetched here; login is started instead.
        if (ChatLoginManager.isLoggedIn()) {
            refreshUnreadCount();
        } else {
            ChatLoginManager.login();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChatMessageManager.getInstance().removeListener(this);
        ChatConnectionManager.getInstance().removeListener(this);

        //关闭红点
        conversationFragment.getTabBar().setRedDotVisibility(0, View.GONE);
    }

    /* 获取客服会话的未读数量，据此显示或隐藏红点 */
    private void refreshUnreadCount() {
        // Queries unread messages for the "wxdkf" service account of the current shop user.
        ImRequest request = new ImRequest(12, "wxdkf");
        request.addParam("user_id", ShopManager.getInstance().getUserId());

        ImClient.getInstance().request(request, new RequestCallback<UnreadResult>() {
            @Override
            public void onSuccess(UnreadResult result) {
                // Any positive count shows the red dot on tab 0; zero or an error hides it.
                if (result.count > 0) {
                    conversationFragment.getTabBar().setRedDotVisibility(0, View.VISIBLE);
                } else {
                    conversationFragment.getTabBar().setRedDotVisibility(0, View.GONE);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                conversationFragment.getTabBar().setRedDotVisibility(0, View.GONE);
            }
        });
    }

    @Override
    public void onChatStarted() {
        /* do nothing */
    }

    @Override
    public void onUnreadChanged() {
        refreshUnreadCount();
    }

    @Override
    public void onChatConnected() {
        /* do nothing */
    }

    @Override
    public void onChatDisconnected() {
        /* do nothing */
    }

    @Override
    public void onChatSyncStarted() {
        /* do nothing */
    }

    @Override
    public void onChatSyncFinished() {
        /* do nothing */
    }

    @Override
    public void onChatRetry() {
        /* do nothing */
    }

    @Override
    public void onMessageReceived(int messageType, String talkerId, String text) {
        // Only messages from the "wxdkf" talker trigger a recount.
        if (!TextUtils.isEmpty(talkerId) && talkerId.equals("wxdkf")) {
            refreshUnreadCount();
        }
    }
}
