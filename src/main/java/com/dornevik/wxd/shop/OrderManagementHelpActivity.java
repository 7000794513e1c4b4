/*
 * Hosts a help web page in a fragment under a toolbar. Both launch methods put the URL under the
 * webview_link_url extra, and launchWithTitle also passes a string resource id under title.
 * onCreate inflates the layout, sets up the toolbar, starts the web fragment in the container and
 * then sets the toolbar title.
 */
package com.dornevik.wxd.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ui.BaseWebActivity;
import com.dornevik.wxd.web.api.entity.WebConfig;

public class OrderManagementHelpActivity extends BaseWebActivity {
    private Toolbar toolbar;


    public static void launchWithTitle(Context from, String url, int stringRes){
        Intent launch = new Intent(from, OrderManagementHelpActivity.class);
        launch.putExtra("webview_link_url", url);
        launch.putExtra("title", stringRes);
        from.startActivity(launch);
    }

    public static void launch(Context from, String url){
        Intent launch = new Intent(from, OrderManagementHelpActivity.class);
        launch.putExtra("webview_link_url",url);
        from.startActivity(launch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initToolbar();

        // Default title, replaced only when the intent carries a title extra. For example,
        // launchWithTitle(ctx, url, R.string.x) shows x, while launch(ctx, url) shows
        // webview_help_title.
        int titleString = R.string.webview_help_title;
        Intent intent = getIntent();

        if (intent != null) {
            startWebFragment(WebConfig.forUrl(getIntent().getStringExtra("webview_link_url")), R.id.activity_toolbar_fragment_container);
            if(intent.hasExtra("title")){
                titleString = intent.getIntExtra("title",R.string.webview_help_title);
            }
        }
        toolbar.setTitle(titleString);
    }

    /**
     * Must run before the title is set in onCreate, because it assigns the toolbar field that
     * onCreate then uses.
     */
    private void initToolbar() {
        toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new OrderHelpBackListener(this));
    }

}
