/*
 * Shows a web page in a toolbar screen, with a share button and a toolbar title that follows the
 * page. onCreate starts the web fragment from the intent's WebConfig and passes this activity to
 * setJsBridge. Of the WebLifecycleListener callbacks, only onWebTitleGet does any work: it writes
 * the page title into the toolbar view that initToolbar inflated. The share button reads share
 * data the page has put into the URL params, builds a ShareModel2 and opens ShareActivity. It
 * shows a toast instead when that data is missing or malformed.
 */
package com.dornevik.wxd.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseWebActivity;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.message.R;
import com.dornevik.wxd.web.api.WebLifecycleListener;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.api.entity.WebConfig;

public class MessageCardDetailActivity extends BaseWebActivity implements WebLifecycleListener {
    /**
     * Custom toolbar view created in initToolbar and read again in onWebTitleGet, so that method
     * depends on initToolbar having run first.
     */
    private View actionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_toolbar_fragment);
        startWebFragment(WebConfig.fromIntent(getIntent()), R.id.activity_toolbar_fragment_container);
        setJsBridge(this);
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        // Inflated without a parent, then added to the toolbar by hand.
        actionView = getLayoutInflater().inflate(R.layout.toolbar_with_icon, null);
        toolbar.addView(actionView);

        ((ImageView) actionView.findViewById(R.id.actionbar_single_menu_item_img))
                .setImageResource(R.drawable.ic_share);
        Button actionBtn = (Button) actionView.findViewById(R.id.actionbar_single_menu_item_btn);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                shareDetail();
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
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
    public void onWebReady(WebPage page, WebConfig config) {

    }

    @Override
    public void onWebTitleGet(String title) {
        if (StringUtils.isEmpty(title)) {
            // An empty title falls back to the fixed detail-title string.
            title = getString(R.string.title_activity_trends_detail);
        }

        TextView textView = (TextView) actionView.findViewById(R.id.actionbar_text);
        // The title is set only if the inflated layout contains an actionbar_text view.
        if (textView != null) {
            textView.setText(title);
        }
    }

    @Override
    public void onWebResume(WebPage page) {

    }

    @Override
    public void onWebPause(WebPage page) {

    }

    private void shareDetail() {
        // share data is put by the web page
        String shareContent = this.getUrlParam("putData:shareData");
        // Empty share data means the page has not provided it, so only the retry toast is shown.
        if (!StringUtils.isEmpty(shareContent)) {
            try {
                // All four keys must be present. A missing key makes get return null, so the
                // following getAsString throws, and that lands in the catch below along with parse
                // errors.
                JsonObject shareData = new JsonParser().parse(shareContent).getAsJsonObject();
                String shareTitle = shareData.get("share_title").getAsString();
                String shareImg = shareData.get("share_img").getAsString();
                String shareUrl = shareData.get("share_url").getAsString();
                String shareDesc = shareData.get("share_desc").getAsString();

                // The access token is removed from the detail URL before sharing; the remaining
                // settings are fixed for every share from this screen.
                ShareModel2 shareModel = ShareModel2.obtain()
                        .setTitle(shareTitle)
                        .setPicUrl(shareImg)
                        .setDetailUrl(UrlParams.removeAccessToken(shareUrl))
                        .setText(shareDesc)
                        .setShareType("share_app")
                        .setAddCustomLogoExceptCopy(false)
                        .setShareImageUrl(true);

                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("share_model", shareModel);
                intent.putExtra("share_type", 1);
                startActivity(intent);
            } catch (Exception e) {
                // Any parse or field error ends here with the failure toast, and no share screen
                // opens.
                ToastUtils.show(this, "获取分享信息失败");
            }
        } else {
            ToastUtils.show(this, "请稍后重试");
        }
    }
}
