/*
 * Base activity that shows a share sheet for a ShareModel2 from the launching Intent and finishes
 * once a share is settled. onCreate inflates the subclass's bindLayout and then setup, which reads
 * the extras. setup picks a bottom sheet run by ShareChannelPanel or a centered ProductSharePanel.
 * Weibo results reach onResponse through handleWeiboResponse, and WeChat results arrive as a
 * WeixinShareEvent on EventBus. Both handlers ask the active panel for the user's chosen channel,
 * then retry or finish. EventBus registration happens in setup and is undone in onDestroy.
 */
package com.dornevik.wxd.common.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.share.channel.ShareChannel;
import com.dornevik.wxd.common.share.channel.ShareWechatFriendHandler;
import com.dornevik.wxd.common.share.channel.WeiboShare;
import com.dornevik.wxd.common.share.channel.WxTimelineShare;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.event.WeixinShareEvent;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseShareActivity extends Activity implements IWeiboHandler.Response {

    public static final String EXTRA_SHARE_MODE = "share_model";
    public static final String EXTRA_SHARE_TYPE = "share_type";
    public static final String EXTRA_SUPPLIER_KDT_ID = "supplier_kdt_id";

    /**
     * Values of EXTRA_SHARE_TYPE. A value other than these two shows neither panel and leaves both
     * panel fields null.
     */
    public static final int SHARE_TYPE_COMMON = 1;
    public static final int SHARE_TYPE_SPECIAL = 2;

    protected ShareModel2 shareModel;

    private View commonShareView;
    private View specialShareView;

    private int shareType = SHARE_TYPE_COMMON;
    private ShareChannelPanel channelPanel;
    private ProductSharePanel shareHelper;

    /**
     * Refreshed from the active panel on every result, so it holds the user's latest pick.
     */
    private ShareChannel selectedChannel;
    private String supplierKdtId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain activity_share_common, activity_share_special and root_view,
        // because setup looks up all three.
        setContentView(bindLayout());
        setup(savedInstanceState);
    }

    public abstract int bindLayout();

    private void setup(Bundle savedInstanceState) {
        // The model is null when the extra is absent. ShareChannelPanel then lists only its base
        // channels and ignores taps.
        shareModel = (ShareModel2) getIntent().getSerializableExtra(EXTRA_SHARE_MODE);
        shareType = getIntent().getIntExtra(EXTRA_SHARE_TYPE, SHARE_TYPE_COMMON);
        supplierKdtId = getIntent().getStringExtra(EXTRA_SUPPLIER_KDT_ID);

        commonShareView = findViewById(R.id.activity_share_common);
        specialShareView = findViewById(R.id.activity_share_special);

        // A tap that reaches the root view closes the activity.
        findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        if (shareType == SHARE_TYPE_COMMON) {
            getWindow().setWindowAnimations(R.style.AnimBottom);
            getWindow().setGravity(Gravity.BOTTOM);

            commonShareView.setVisibility(View.VISIBLE);
            specialShareView.setVisibility(View.GONE);

            channelPanel = new ShareChannelPanel(this, commonShareView, shareModel);
        } else if (shareType == SHARE_TYPE_SPECIAL) {
            getWindow().setGravity(Gravity.CENTER_VERTICAL);

            commonShareView.setVisibility(View.GONE);
            specialShareView.setVisibility(View.VISIBLE);

            shareHelper = new ProductSharePanel(this, specialShareView, shareModel, supplierKdtId);
        }

        if (savedInstanceState != null) {
            WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY").handleWeiboResponse(getIntent(), this);
        }

        // Passes the launching Intent to the Weibo SDK so a result carried by it reaches
        // onResponse.
        WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY").handleWeiboResponse(getIntent(), this);

        // Needed for onWeixinShareEvent to receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY").handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // shareHelper exists only in special mode, so it is disposed only when it was created.
        if (shareHelper != null) {
            shareHelper.dispose();
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Shows the raw errCode as a toast before acting on it.
        ToastUtils.show(this, "" + baseResponse.errCode);
        switch (baseResponse.errCode) {
            // Code 0 reads the selected channel from whichever panel is showing. Only a Weibo
            // channel is retried, and only then does the activity close.
            case 0: {
                if (shareType == SHARE_TYPE_COMMON) {
                    selectedChannel = channelPanel.getSelectedChannel();
                } else if (shareType == SHARE_TYPE_SPECIAL) {
                    selectedChannel = shareHelper.getSelectedItem();
                }

                if (selectedChannel instanceof WeiboShare) {
                    ((WeiboShare) selectedChannel).retryShare();
                    finish();
                }
            }
            break;
            // Codes 1 and 2 both close the activity; any other code is ignored.
            case 2: {
                finish();
            }
            break;
            case 1: {
                finish();
            }
            break;
        }
    }

    /**
     * Delivered on the main thread because it calls into the panels and finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinShareEvent(WeixinShareEvent event) {
        if (shareType == SHARE_TYPE_COMMON) {
            selectedChannel = channelPanel.getSelectedChannel();
        } else if (shareType == SHARE_TYPE_SPECIAL) {
            selectedChannel = shareHelper.getSelectedItem();
        }

        // WeChat friend channels reshare and timeline channels retry. Whatever the channel, the
        // activity then finishes.
        if (selectedChannel instanceof ShareWechatFriendHandler) {
            ((ShareWechatFriendHandler) selectedChannel).reshare();
        } else if (selectedChannel instanceof WxTimelineShare) {
            ((WxTimelineShare) selectedChannel).retryShare();
        }

        finish();
    }

    @Override
    public void finish() {
        // Zero animations remove the exit transition; onBackPressed and onPause do the same, so no
        // default animation plays on any way out.
        overridePendingTransition(0, 0);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

}
