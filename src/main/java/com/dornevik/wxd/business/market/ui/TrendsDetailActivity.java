/*
 * Web page screen whose toolbar carries a share button and a close icon. The page side supplies
 * share details through setShareInfo, which fills four fields and then raises shareReady. share
 * checks that flag: once it is set, share packs the details into a ShareModelBuilder and opens
 * ShareActivity, and until then it only shows a retry toast. setTitle falls back to a fixed title
 * string when the page gives an empty one.
 */
package com.dornevik.wxd.business.market.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.share.model.ShareModelBuilder;
import com.dornevik.wxd.business.share.ui.ShareActivity;
import com.dornevik.wxd.business.web.WebUtils;
import com.dornevik.wxd.business.web.yzweb.BaseWebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;
import com.tencent.smtt.sdk.p;

public class TrendsDetailActivity extends BaseWebActivity {
    private View toolbarView;
    /**
     * Volatile and written last in setShareInfo, so a thread that reads true here also sees the
     * four share fields written just before it.
     */
    private volatile boolean shareReady = false;

    private String shareTitle;
    private String shareLink;
    private String shareImage;
    private String shareDesc;

    /**
     * Callers pass the page's extras as a bundle; with FLAG_ACTIVITY_CLEAR_TOP, if the task
     * already holds this activity, the activities above it are closed instead of another copy
     * being stacked on top.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TrendsDetailActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    protected void initToolbar() {
        toolbar = getToolbar();

        toolbarView = getLayoutInflater().inflate(R.layout.toolbar_with_icon,
                null);
        toolbar.addView(toolbarView);
        ImageView image = (ImageView) toolbarView
                .findViewById(R.id.actionbar_single_menu_item_img);
        image.setImageResource(R.drawable.ic_share);

        Button button = (Button) toolbarView
                .findViewById(R.id.actionbar_single_menu_item_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                share();
            }
        });
        toolbar.setNavigationIcon(R.mipmap.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * Stores the share details and marks them ready; a later call replaces them, and shareReady
     * stays true from then on.
     */
    public void setShareInfo(String title, String descrition, String imageUrl,
            String link) {
        shareTitle = title;
        shareLink = link;
        shareImage = imageUrl;
        shareDesc = descrition;
        shareReady = true;
    }

    @Override
    public void onWebPageFinished(p webView,
            YouzanWeb youzanWeb) {

    }

    @Override
    public void setTitle(String title) {
        // An empty or null title from the page is replaced by the title_activity_trends_detail
        // string, so the toolbar is not left blank.
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.title_activity_trends_detail);
        }
        // toolbarView comes from initToolbar, which must have run before a title is set.
        TextView textView = (TextView) toolbarView
                .findViewById(R.id.actionbar_text);
        if (textView != null) {
            textView.setText(title);
        }
    }

    private void share() {
        // Until setShareInfo has run, pressing share only shows the retry toast.
        if (shareReady) {
            ShareModelBuilder shareModel = ShareModelBuilder.create()
                    .setTitle(shareTitle).setDesc(shareDesc)
                    .setImage(WebUtils.formatUrl(shareImage))
                    .setLink(shareLink).setChannel("share_app")
                    .setCopyable(false).setQrCodeEnabled(true);

            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("share_model", shareModel);
            intent.putExtra("share_type", 1);

            startActivity(intent);
        } else {
            ToastUtils.show(this, "请稍后重试");
        }
    }
}
