/*
 * Opens a URL in the shared in-app browser screen with the hooks for a hot-supplier page. start
 * normalizes the URL and passes it as launch extras, and setupPlugins registers a page plugin and
 * a JS handler on the bridge. Once the page has loaded, pull-to-refresh is switched on, and the
 * toolbar carries a close icon, a navigation listener and a fixed title.
 */
package com.dornevik.wxd.enterprise;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.dornevik.wxd.R;
import com.dornevik.wxd.utils.browser.BrowserActivity2;
import com.dornevik.wxd.utils.browser.JsBridge;
import com.dornevik.wxd.utils.browser.UrlUtils;
import com.dornevik.wxd.utils.browser.plugin.HotSupplierPlugin;

public class HotSupplierActivity extends BrowserActivity2 {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, HotSupplierActivity.class);
        intent.putExtras(buildExtras(UrlUtils.normalize(url)));
        context.startActivity(intent);
    }

    @Override
    protected void setupPlugins(JsBridge jsBridge) {
        jsBridge.register(new HotSupplierPlugin(this, getPageHandler())).register(new HotSupplierJsHandler(this));
    }

    @Override
    protected void onLoaded(BrowserActivity2 activity) {
        setRefreshEnabled(true);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new HotSupplierNavigationListener(this));
        toolbar.setTitle(R.string.hot_follow_list);
    }

}
