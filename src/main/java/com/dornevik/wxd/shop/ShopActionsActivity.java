/*
 * A BrowserActivity2 screen that enables pull-to-refresh and back navigation once the browser is
 * ready. It adds no JsBridge actions and gives the toolbar a close icon handled by
 * ShopBackListener. It defines no launch helper of its own.
 */
package com.dornevik.wxd.shop;

import android.support.v7.widget.Toolbar;

import com.dornevik.wxd.R;
import com.dornevik.wxd.utils.browser.BrowserActivity2;
import com.dornevik.wxd.utils.browser.JsBridge;

public class ShopActionsActivity extends BrowserActivity2 {

    @Override
    protected void onBrowserReady(final BrowserActivity2 activity) {
        setRefreshEnabled(true);
        setBackEnabled(true);
    }

    @Override
    protected void configureClient(final JsBridge client) {

    }

    @Override
    protected void setupToolbar(final Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new ShopBackListener(this));
    }
}
