/*
 * Adds a JsBridgeHandler to the browser's bridge and handles results from activities it starts.
 * Any RESULT_OK result is reported to the page as an addGoodsSuccess event. When the request code
 * is 257, it also opens a share dialog built from the returned extras.
 */
package com.dornevik.wxd.utils.browser;

import android.content.Intent;

import com.google.gson.Gson;
import com.dornevik.wxd.utils.ShareUtils;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.ToastUtils;
import com.dornevik.wxd.utils.browser.jsbridge.JsBridgeHandler;

import java.util.HashMap;

public class BrowserBridgeActivity extends BrowserActivity {
    @Override
    protected void configureClient(final JsBridge client) {
        client.addAction(new JsBridgeHandler(this));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if(resultCode==RESULT_OK){
            //tell the page that goods were added
            notifyAddGoodsSuccess(data);
            //share request
            if(requestCode == 257){
                openShareDialog(data);
            }

        }
    }

    private void openShareDialog(Intent shareExtra) {
        if (shareExtra != null) {
            String imageUrl = shareExtra.getStringExtra("image_url");
            String shareUrl = shareExtra.getStringExtra("share_url");
            String goodsName = shareExtra.getStringExtra("goods_name");
            String goodeAlias = shareExtra.getStringExtra("num_iid");

            // Image URL, share URL and goods name must all be non-empty, while num_iid may be
            // missing. Otherwise a toast reports that the parameters are incomplete.
            if (!(StringUtils.isEmpty(imageUrl)||StringUtils.isEmpty(shareUrl)||StringUtils.isEmpty(goodsName))) {
                ShareUtils.showShareDialog(this,this,imageUrl, shareUrl,goodsName,goodeAlias,false);
            } else {
                ToastUtils.show(this, "获取参数不完整");
            }
        }
    }

    private void notifyAddGoodsSuccess(Intent data) {
        if(data!=null){
            HashMap map = new HashMap();
            map.put("alias", data.getStringExtra("goods_alias"));
            map.put("seller_goods_alias", data.getStringExtra("seller_alias"));
            // Builds a javascript: URL that calls the page bridge's trigger with the event name
            // and a JSON object, e.g. javascript:<bridge>.trigger('addGoodsSuccess',
            // {"alias":"a1","seller_goods_alias":"s1"}); loading it runs that script in the
            // current page.
            String script = String.format("%s:%s('%s', %s);", "javascript", "window.YouzanJSBridge.trigger", "addGoodsSuccess", new Gson().toJson(map));
            this.getWebView().loadUrl(script);
        }
    }
}
