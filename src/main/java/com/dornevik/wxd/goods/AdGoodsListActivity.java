/*
 * Shows an ad goods list in the shared in-app browser screen, reloads it on pull-to-refresh and
 * passes the results of launched screens back to the page. start hands the URL to buildExtras as
 * given, without normalizing it. A static flag is raised in onCreate and cleared in onDestroy. On
 * RESULT_OK, onActivityResult treats request code 257 as a goods share, and afterwards, for every
 * code, fires an addGoodsSuccess event in the page.
 */
package com.dornevik.wxd.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.google.gson.Gson;
import com.dornevik.wxd.R;
import com.dornevik.wxd.utils.ShareUtils;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.ToastUtils;
import com.dornevik.wxd.utils.browser.BrowserActivity2;
import com.dornevik.wxd.utils.browser.JsBridge;
import com.dornevik.wxd.utils.browser.plugin.AdGoodsListPlugin;

import java.util.HashMap;

public class AdGoodsListActivity extends BrowserActivity2 {

    // true while an instance is alive
    private static boolean isActive = false;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, AdGoodsListActivity.class);
        intent.putExtras(AdGoodsListActivity.buildExtras(url));
        context.startActivity(intent);
    }

    @Override
    protected void setupPlugins(JsBridge jsBridge) {
        jsBridge.register(new AdGoodsListPlugin(this)).register(new AdGoodsListJsHandler(this));
    }

    @Override
    protected void onLoaded(BrowserActivity2 activity) {
        setRefreshEnabled(true);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        // The toolbar argument is not used: a local variable obtained from getToolbar() is
        // configured, and no toolbar field is assigned.
        Toolbar toolbars = getToolbar();
        toolbars.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbars.setNavigationOnClickListener(new AdGoodsListNavigationListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is one shared boolean, not a count, so it reflects whichever instance most recently
        // ran onCreate or onDestroy.
        isActive = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // a share target was picked
            case 257:
                handleShareResult(data);
                break;
        }

        // This runs after the share handling, so for code 257 the share starts before the page
        // gets addGoodsSuccess; every other code reaches only this call.
        injectAddGoodsSuccess(data);
    }

    private void handleShareResult(Intent data) {
        if (null != data) {
            String imgUrl = data.getStringExtra("image_url");
            String sendUrl = data.getStringExtra("share_url");
            String title = data.getStringExtra("goods_name");
            String numIid = data.getStringExtra("num_iid");

            // Image URL, share URL and goods name are required, and numIid is passed along even
            // when empty. Any missing required value shows a toast instead of sharing.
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
            // Builds a javascript: URL that invokes the page bridge's trigger with
            // 'addGoodsSuccess' and a JSON object holding the two aliases from the result extras.
            // loadUrl then runs it in the current page.
            String payload = String.format("%s:%s('%s', %s);",
                    "javascript",
                    "window.YouzanJSBridge.trigger",
                    "addGoodsSuccess",
                    new Gson().toJson(params));
            getWebView().loadUrl(payload);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh, which onLoaded enables, reloads the current page through refreshPage.
        refreshPage();
    }
}
