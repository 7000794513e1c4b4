/*
 * Shows a followed supplier's home page in the shared in-app browser screen and relays the results
 * of screens it launches back to the page. start builds extras from the item's normalized homepage
 * URL and the item itself, and setupPlugins wires a page plugin and a JS handler into the bridge.
 * For each RESULT_OK result, onActivityResult first pushes an addGoodsSuccess event into the page.
 * Then, for request code 257 only, it starts a goods share from the returned extras.
 */
package com.dornevik.wxd.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.google.gson.Gson;
import com.dornevik.wxd.R;
import com.dornevik.wxd.enterprise.adapter.FollowersItem;
import com.dornevik.wxd.utils.ShareUtils;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.ToastUtils;
import com.dornevik.wxd.utils.browser.BrowserActivity2;
import com.dornevik.wxd.utils.browser.JsBridge;
import com.dornevik.wxd.utils.browser.UrlUtils;
import com.dornevik.wxd.utils.browser.plugin.SupplierHomePagePlugin;

import java.util.HashMap;

public class SupplierHomePageActivity extends BrowserActivity2 {

    public static void start(Context context, FollowersItem item) {
        Intent intent = new Intent(context, SupplierHomePageActivity.class);
        intent.putExtras(buildFollowerExtras(UrlUtils.normalize(item.getHomepage()), item));
        context.startActivity(intent);
    }

    @Override
    protected void setupPlugins(JsBridge jsBridge) {
        jsBridge.register(new SupplierHomePagePlugin(this, getPageHandler())).register(new SupplierHomePageJsHandler(this));
    }

    @Override
    protected void onLoaded(BrowserActivity2 activity) {
        setRefreshEnabled(true);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        // The toolbar parameter is not used: the inherited toolbar field is reassigned from
        // getToolbar() and configured instead.
        this.toolbar = getToolbar();
        this.toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        this.toolbar.setNavigationOnClickListener(new SupplierHomePageNavigationListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // This runs for every request code, before the switch, so the page receives
        // addGoodsSuccess even when the result came from the share picker.
        injectAddGoodsSuccess(data);

        switch (requestCode) {
            // a share target was picked
            case 257:
                handleShareResult(data);
                break;
        }
    }

    private void handleShareResult(Intent data) {
        if (null != data) {
            String imgUrl = data.getStringExtra("image_url");
            String sendUrl = data.getStringExtra("share_url");
            String title = data.getStringExtra("goods_name");
            String numIid = data.getStringExtra("num_iid");

            // Image URL, share URL and goods name are required, while numIid is passed through
            // even when empty. If any required value is missing, a toast appears and no share
            // starts.
            if (StringUtils.isEmpty(imgUrl)
                    || StringUtils.isEmpty(sendUrl)
                    || StringUtils.isEmpty(title)) {
                ToastUtils.showText(this, "获取参数不完整");
                return;
            }

            ShareUtils.shareGoods(this, this, imgUrl, sendUrl, title, numIid, false);
        }
    }

    // tells the page through the JS bridge that goods were added
    private void injectAddGoodsSuccess(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("alias", bundle.getString("goods_alias"));
            params.put("seller_goods_alias", bundle.getString("seller_alias"));
            // Produces a javascript: URL that calls the page bridge's trigger function, e.g.
            // trigger('addGoodsSuccess', {"alias":"a1","seller_goods_alias":"s1"}). Loading that
            // URL through the WebView runs the call in the current page.
            String payload = String.format("%s:%s('%s', %s);",
                    "javascript",
                    "window.YouzanJSBridge.trigger",
                    "addGoodsSuccess",
                    new Gson().toJson(params));
            getWebView().loadUrl(payload);
        }
    }

}
