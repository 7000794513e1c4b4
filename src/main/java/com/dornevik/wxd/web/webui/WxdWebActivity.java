/*
 * Hosts a web fragment under a toolbar with a custom view, reading its WebConfig from the
 * launching intent and acting as the fragment's WebLifecycleListener. onCreate inflates the layout
 * and records an analytics event when the intent came from a push. It then starts the fragment and
 * passes this activity to setJsBridge. initToolbar adds the custom toolbar view that the later
 * callbacks look up views in. The toolbar's single action slot shows either a search action taken
 * from the config or the page's first menu item, which triggers the page's share action.
 */
package com.dornevik.wxd.web.webui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ui.BaseWebActivity;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.web.api.WebLifecycleListener;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.api.entity.MenuData;
import com.dornevik.wxd.web.api.entity.MenuItem;
import com.dornevik.wxd.web.api.entity.WebConfig;

/**
 * Base activity, used for show basic web browser.
 * <p/>
 * 基础的webactivity
 */
public class WxdWebActivity extends BaseWebActivity implements WebLifecycleListener
{

    /**
     * Stays null when the intent lacks the "web_fragment_config" extra, and startWebFragment then
     * receives null.
     */
    private WebConfig webConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);

        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        reportPushClick(intent);
        if (data != null && data.containsKey("web_fragment_config"))
        {
            webConfig = intent.getParcelableExtra("web_fragment_config");
        }
        startWebFragment(webConfig, R.id.activity_toolbar_fragment_container);
        // Passes this activity, as a WebLifecycleListener, to the base class's setJsBridge.
        setJsBridge(this);
    }

    private void reportPushClick(Intent intent){
        // Only intents with from_push set to true are tracked; the event carries the type and msg
        // extras, which may be null.
        if(intent.getBooleanExtra("from_push",false)){
            AnalyticsTracker.trackEvent(
                    this,
                    "click_push_message",
                    intent.getStringExtra("type"),
                    intent.getStringExtra("msg")
            );
        }
    }

    @Override
    protected void initToolbar(Toolbar toolbar)
    {
        // Uses the activity's action bar toolbar rather than the toolbar argument and adds the
        // inflated custom view to it.
        Toolbar actionBarToolbar = getActionBarToolbar();
        // toolbarView is assigned here and read by the web callbacks below, so those need
        // initToolbar to have run first.
        toolbarView = getLayoutInflater().inflate(R.layout.toolbar_with_icon, null);
        actionBarToolbar.addView(toolbarView);

        // The navigation icon closes the activity instead of going back in web history.
        actionBarToolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    protected View toolbarView;

    @Override
    public void onWebReady(final WebPage page, WebConfig config)
    {
        // Without showSearchBtn nothing changes here; the slot's visibility is left to
        // onWebTitleGet and onWebMenuGet.
        if (config.showSearchBtn)
        {
            ImageView btnImg = (ImageView) toolbarView.findViewById(R.id.actionbar_single_menu_item_img);
            btnImg.setImageResource(R.drawable.ic_action_search);
            Button btn = (Button) toolbarView.findViewById(R.id.actionbar_single_menu_item_btn);
            btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                @Instrumented
                public void onClick(View v)
                {
                    VdsAgent.onClick(this, v);
                    // Opens the search screen through the router with clear-top and SEARCH_TYPE
                    // 161, navigating from the page's context.
                    ARouter.getInstance().
                            build("/market/searchgoods").
                            withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
                            withInt("SEARCH_TYPE", 161).
                            navigation(page.getContext());
                }
            });
        }
    }

    @Override
    public void onWebTitleGet(String title)
    {
        final TextView textview = (TextView) toolbarView.findViewById(R.id.actionbar_text);
        if (textview != null)
        {
            textview.setText(title);
        }

        // Each new title re-applies the launch config's showSearchBtn to the action slot, so a
        // false flag hides it again even after onWebMenuGet has shown it.
        setShareButtonVisible(webConfig.showSearchBtn);
    }

    @Override
    public void onWebResume(WebPage page)
    {

    }

    @Override
    public void onWebPause(WebPage page)
    {

    }

    /**
     * Uses the same image and button views as the search action in onWebReady, so whichever
     * callback runs later sets the icon and click handler.
     */
    public void onWebMenuGet(MenuData data)
    {
        if (data == null)
        {
            return;
        }
        MenuItem[] items = data.getItems();
        // Null or empty item arrays leave the toolbar unchanged.
        if (items == null || items.length <= 0)
        {
            return;
        }
        setShareButtonVisible(true);

        ImageView shareButton = (ImageView) toolbarView.findViewById(R.id.actionbar_single_menu_item_img);
        // Only the first menu item is used; its icon URL is loaded into the slot's image.
        ImageLoader.getInstance().createRequest(this).load(items[0].getIconUrl()).into(shareButton).start();

        Button btn = (Button) toolbarView.findViewById(R.id.actionbar_single_menu_item_btn);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                // Runs JavaScript asking the page's bridge object to trigger 'share'.
                loadUrl("javascript:window.YouzanJSBridge.trigger('share')");
            }
        });
    }

    private void setShareButtonVisible(boolean isVisible)
    {
        // Toggles the slot's container view; GONE also frees its layout space, and a missing view
        // is ignored.
        View shareButton = toolbarView.findViewById(R.id.actionbar_single_menu_item_rela);
        if (shareButton != null)
        {
            if (isVisible)
            {
                shareButton.setEnabled(true);
                shareButton.setVisibility(View.VISIBLE);
            }
            else
            {
                shareButton.setEnabled(false);
                shareButton.setVisibility(View.GONE);
            }
        }
    }
}
