/*
 * A web page for a product with a custom toolbar view whose title follows the page title and whose
 * supplier menu item starts hidden. Each page load registers a WebTitleHandler whose callback gets
 * this activity. setSupplierHomeUrl stores the supplier address and posts a SupplierUrlUpdateTask
 * to the main looper, so view work runs on the main thread whichever thread calls it.
 * openSupplierHome then opens that stored address in a WebActivity.
 */
package com.dornevik.wxd.shop;

import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.utils.AppLogger;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.webutil.handler.WebTitleHandler;
import com.dornevik.wxd.utils.webutil.yzweb.BaseWebActivity;
import com.dornevik.wxd.utils.webutil.yzweb.WebActivity;
import com.dornevik.wxd.utils.webutil.yzweb.YouzanWeb;

/**
 * 商品详情页面
 */
public class OrderGoodsDetailActivity extends BaseWebActivity {

    /**
     * Package-visible so the listener and update task classes can change it; it starts GONE.
     */
    TextView actionBarMenuText;

    private TextView actionBarTitle;

    /**
     * Null until setSupplierHomeUrl runs, and openSupplierHome uses whatever value it holds at
     * that moment.
     */
    String supplierHomeUrl;

    final void openSupplierHome() {
        YouzanWeb.create(this).addUrl(supplierHomeUrl).startActivity(WebActivity.class);
    }

    /**
     * Stores the supplier home URL and posts an update to the main thread.
     *
     * @param url The supplier home address.
     */
    public void setSupplierHomeUrl(String url) {
        supplierHomeUrl = url;
        AppLogger.log("setSupplierHomeUrl="+url);
        // A new handler on the main looper is made per call, so the task runs after the field is
        // already assigned.
        Handler handler = new Handler(getMainLooper());
        handler.post(new SupplierUrlUpdateTask(OrderGoodsDetailActivity.this));
    }

    @Override
    protected void initToolbar() {

        // see actionbar_remove_text_single_menu_btn.xml
        View actionBarContentView = getLayoutInflater().inflate(
                R.layout.actionbar_remove_text_single_menu_btn, null);
        // The inflated view is added to the toolbar, so title, menu and back button all come from
        // that layout, not from the toolbar's own title.
        getToolbar().addView(actionBarContentView);

        actionBarTitle = (TextView) actionBarContentView.findViewById(R.id.actionbar_text);
        actionBarMenuText = (TextView) actionBarContentView.findViewById(R.id.actionbar_single_menu_item_text);
        actionBarMenuText.setText(R.string.product_supplier);
        actionBarMenuText.setVisibility(View.GONE);
        actionBarMenuText.setOnClickListener(new SupplierMenuClickListener(this));
        actionBarContentView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new ActionBarBackListener(this));
    }

    @SuppressWarnings("deprecation") @Override
    public void onPageLoaded(WebView view, YouzanWeb yzWeb) {
        WebTitleHandler titleHandler = new WebTitleHandler(this, new WebTitleCallback(this));
        getWeb().getBridge().register(titleHandler);
    }

    @Override
    public void onTitleChanged(String title) {
        // Title updates are skipped until initToolbar has bound the title view.
        if (actionBarTitle != null) {
            // An empty page title falls back to the generic product detail string.
            if (!StringUtils.isEmpty(title)) {
                actionBarTitle.setText(title);
            } else {
                actionBarTitle.setText(R.string.product_detail);
            }
        }
    }

}
