/*
 * Shows the web page described by the launching intent's WebConfig inside a custom toolbar. When
 * the web layer reports the page title, it is copied into the toolbar text. An info button opens
 * the cash-out help page, and the navigation icon closes the activity. titleView is the only state
 * shared between the toolbar setup and the web callbacks.
 */
package com.dornevik.wxd.shop.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseWebActivity;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.web.api.WebLifecycleListener;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.api.entity.WebConfig;

public class RevenueRecordActivity extends BaseWebActivity
{

    /**
     * Assigned in initToolbar and null until then.
     */
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        // All page settings, including its URL, come from the intent extras.
        WebConfig webConfig = WebConfig.fromIntent(getIntent());
        startWebFragment(webConfig, R.id.activity_toolbar_fragment_container);
        // Of the four lifecycle callbacks, only the title callback does anything.
        setJsBridge(new WebLifecycleListener()
        {
            @Override
            public void onWebReady(WebPage page, WebConfig config)
            {

            }

            @Override
            public void onWebTitleGet(String title)
            {
                // A title that arrives before initToolbar has set titleView is dropped.
                if (titleView != null)
                {
                    titleView.setText(title);
                }
            }

            @Override
            public void onWebResume(WebPage page)
            {

            }

            @Override
            public void onWebPause(WebPage page)
            {

            }
        });
    }

    @Override
    protected void initToolbar(Toolbar toolbar)
    {
        // Inflated without a parent and added to the toolbar at the end, after its views are
        // wired.
        View toolbarView = getLayoutInflater().inflate(R.layout.toolbar_with_icon, null);
        ImageView imageView = (ImageView) toolbarView.findViewById(R.id.actionbar_single_menu_item_img);
        imageView.setImageResource(R.drawable.ic_action_info);
        titleView = (TextView) toolbarView.findViewById(R.id.actionbar_text);
        toolbarView.findViewById(R.id.actionbar_single_menu_item_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                // Opens the help page from cash_out_help_url in a separate web screen through
                // WebRouter.
                WebRouter.openWebConfig(RevenueRecordActivity.this,
                        WebConfig.forUrl(getResources().getString(R.string.cash_out_help_url)));
            }
        });

        // The close icon finishes the whole activity.
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        toolbar.addView(toolbarView);
    }
}
