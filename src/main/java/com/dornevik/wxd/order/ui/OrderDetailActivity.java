/*
 * Hosts an order detail web page in a toolbar screen and tells the screen that opened it whether
 * the order changed. onCreate loads the page from the WebConfig in the intent, clears two
 * notifications and remembers whether the screen was opened from a push. A RESULT_OK from a screen
 * it started reloads the page and sets dataChanged, which finish turns into this screen's own
 * RESULT_OK. Leaving a detail opened from a push goes to the main screen first.
 */
package com.dornevik.wxd.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseWebActivity;
import com.dornevik.wxd.common.utils.NotificationHelper;
import com.dornevik.wxd.order.R;
import com.dornevik.wxd.web.api.WebLifecycleListener;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.api.entity.WebConfig;

public class OrderDetailActivity extends BaseWebActivity {

    /**
     * Extra key under which the list puts the tapped trade's tid.
     */
    public static final String TRADE_ID = "trade_id";
    public static final String IS_NEED_DELIVER = "is_need_deliver";

    protected View toolbarView;

    private boolean fromPush = false;
    private static final String FROM_PUSH = "from_push";
    private boolean dataChanged = false;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        WebConfig config = WebConfig.fromIntent(getIntent());
        startWebFragment(config, R.id.activity_toolbar_fragment_container);

        // The title is always the fixed order detail title, whatever title the page reports.
        setJsBridge(new WebLifecycleListener() {
            @Override
            public void onWebReady(WebPage webPage, WebConfig webConfig) {

            }

            @Override
            public void onWebTitleGet(String title) {
                OrderDetailActivity.this.setTitle(R.string.order_detail_title);
            }

            @Override
            public void onWebResume(WebPage webPage) {

            }

            @Override
            public void onWebPause(WebPage webPage) {

            }
        });

        NotificationHelper.cancelNotification(this, 2);
        NotificationHelper.cancelNotification(this, 8);

        // When the activity is recreated, the flag comes from the saved state. Otherwise only the
        // presence of the extra counts, not its value.
        if (savedInstanceState != null) {
            fromPush = savedInstanceState.getBoolean(FROM_PUSH);
        } else {
            if (getIntent().hasExtra(FROM_PUSH)) {
                fromPush = true;
            }
        }
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.order_detail_title);
        // A custom view carrying the same title is added to the toolbar, and the navigation icon
        // finishes the screen.
        toolbarView = getLayoutInflater().inflate(R.layout.toolbar_with_icon, null);
        TextView title = (TextView) toolbarView.findViewById(R.id.actionbar_text);
        title.setText(R.string.order_detail_title);

        toolbar.addView(toolbarView);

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
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FROM_PUSH, fromPush);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            onOrderChanged();
        }
    }

    private void onOrderChanged() {
        reload();
        dataChanged = true;
    }

    /**
     * Both back and the toolbar icon end up here, so the result is set just before finishing.
     * Without a change, the result is left untouched.
     */
    @Override
    public void finish() {
        if (dataChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    /**
     * super.onBackPressed is not called; finish alone closes the screen. When the screen was
     * opened from a push, the main screen is first opened with FLAG_ACTIVITY_CLEAR_TOP.
     */
    @Override
    public void onBackPressed() {
        if (fromPush) {
            navigateToMain();
        }
        finish();
    }

    private void navigateToMain() {
        ARouter.getInstance()
                .build("/app/main")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withBoolean("create_tab_main", false)
                .navigation(OrderDetailActivity.this);
    }
}
