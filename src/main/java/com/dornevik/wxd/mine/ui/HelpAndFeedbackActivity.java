/*
 * Shows help and feedback as a web page inside a toolbar activity. onCreate builds a WebConfig
 * from the launching intent, starts the web fragment in R.id.content and registers this activity
 * for web lifecycle callbacks through setJsBridge. initToolbar adds a custom title view and a
 * close icon that finishes the activity. The page title is copied into that view as it arrives,
 * and the view's single menu icon is hidden once the page is ready.
 */
package com.dornevik.wxd.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseWebActivity;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.api.PersonalApi;
import com.dornevik.wxd.web.api.WebLifecycleListener;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.api.entity.WebConfig;

public class HelpAndFeedbackActivity extends BaseWebActivity implements WebLifecycleListener {
    /**
     * Inflated in initToolbar; onWebReady and onWebTitleGet look up their views inside it.
     */
    private View toolbarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_feedback);
        WebConfig config = WebConfig.fromIntent(getIntent());
        startWebFragment(config, R.id.content);
        setJsBridge(this);
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        Toolbar actionBarToolbar = getActionBarToolbar();
        toolbarView = getLayoutInflater().inflate(R.layout.toolbar_with_icon, null);
        actionBarToolbar.addView(toolbarView);
        actionBarToolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    public void onWebReady(WebPage webPage, WebConfig webConfig) {
        View iconView = toolbarView.findViewById(R.id.actionbar_single_menu_item_rela);
        // The lookup may return null, so hiding the icon is guarded.
        if (null != iconView) {
            iconView.setEnabled(false);
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWebResume(WebPage webPage) {
    }

    @Override
    public void onWebPause(WebPage webPage) {
    }

    @Override
    public void onWebTitleGet(String title) {
        TextView titleText = (TextView) toolbarView.findViewById(R.id.actionbar_text);
        if (null != titleText) {
            titleText.setText(title);
        }
    }

    private void loadUnreadCount() {
        PersonalApi.getInstance().getUnreadReplyCount(this,
                new ApiCallback<Integer>() {
                    @Override
                    public void onData(Integer success, int i) {
                        if (success != null && success > 0) {

                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 16 are handled here and are not passed to the base class.
        if (requestCode == 16) {
            loadUnreadCount();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
