/*
 * Generic web page screen. The toolbar gets a white close icon whose click goes to
 * ToolbarNavigationListener, the page title goes to the toolbar, and the loading indicator hides
 * once a page finishes.
 */
package com.dornevik.wxd.utils.webutil.yzweb;

import android.webkit.WebView;

import com.dornevik.wxd.R;

/**
 * 通用web页面
 */
public class WebActivity extends BaseWebActivity {
    @Override
    protected void setupToolbar() {
        getToolbar().setNavigationIcon(R.drawable.ic_action_remove_white);
        getToolbar().setNavigationOnClickListener(new ToolbarNavigationListener(WebActivity.this));
    }

    @Override
    public void onWebPageDone(WebView webView, YouzanWeb webBuilder) {
        hideLoading();
    }

    @Override
    public void setPageTitle(String title) {
        getToolbar().setTitle(title);
    }
}
