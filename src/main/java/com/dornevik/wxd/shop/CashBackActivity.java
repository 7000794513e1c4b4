/*
 * Shows a caller-supplied URL in a BrowserActivity2 screen and turns pull-to-refresh on once the
 * browser is ready. launch() stores the URL in the extras through createBundle. No JsBridge
 * actions are added, and the toolbar only gets a close icon handled by CashBackBackListener, with
 * no title set here.
 */
package com.dornevik.wxd.shop;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.dornevik.wxd.R;
import com.dornevik.wxd.utils.browser.BrowserActivity2;
import com.dornevik.wxd.utils.browser.JsBridge;

public class CashBackActivity extends BrowserActivity2 {
    public static void launch(final Context context, final String url) {
        final Intent intent = new Intent(context, CashBackActivity.class);
        intent.putExtras(createBundle(url));
        context.startActivity(intent);
    }

    @Override
    protected void configureClient(final JsBridge client) {
    }

    @Override
    protected void onBrowserReady(final BrowserActivity2 activity) {
        super.setRefreshEnabled(true);
    }

    @Override
    protected void setupToolbar(final Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new CashBackBackListener(this));
    }
}
