/*
 * Shows a goods detail web page under a custom toolbar view that holds a title and a supplier
 * button. The title follows page titles and falls back to a fixed string when a title is empty.
 * The supplier button stays hidden until showSupplierUrl or setSupplierUrl gets a non-empty value,
 * after which it opens that URL in TrendSupplierActivity. Both views are created in initToolbar,
 * so setActionBarTitle checks for a null title view, while setSupplierUrl expects the button to
 * already exist.
 */
package com.dornevik.wxd.business.order.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.market.ui.TrendSupplierActivity;
import com.dornevik.wxd.business.web.yzweb.BaseWebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.tencent.smtt.sdk.p;

public class OrderGoodsDetailActivity extends BaseWebActivity {
    /**
     * A null or empty value keeps the supplier button hidden.
     */
    private String supplierUrl;
    private TextView titleText;
    private Button supplierButton;

    @Override
    public void onWebViewReady(p webView, YouzanWeb webPage) {

    }

    @Override
    public void setActionBarTitle(String title) {
        if (titleText != null) {
            if (!StringUtils.isEmpty(title)) {
                titleText.setText(title);
            } else {
                titleText.setText(R.string.product_detail);
            }
        }

    }

    @Override
    protected void initToolbar() {

        View actionbarView = getLayoutInflater().inflate(R.layout.toolbar_with_icon, null);
        Toolbar toolbar = getToolbar();
        toolbar.addView(actionbarView);
        titleText = (TextView) actionbarView.findViewById(R.id.actionbar_text);

        supplierButton = (Button) actionbarView.findViewById(R.id.actionbar_single_menu_item_btn);
        supplierButton.setText(R.string.product_supplier);
        // Hidden by default; only setSupplierUrl makes it visible.
        supplierButton.setVisibility(View.GONE);
        supplierButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openSupplierPage();
            }
        });

        toolbar.setNavigationIcon(R.mipmap.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }


    /**
     * 打开供货商页面
     */
    private void openSupplierPage() {
        YouzanWeb.create(this)
                .setUrl(supplierUrl)
                .start(TrendSupplierActivity.class);

    }

    /**
     * 供应链链接
     *
     */
    public void setSupplierUrl(String supplierUrl) {
        this.supplierUrl = supplierUrl;
        if (!StringUtils.isEmpty(this.supplierUrl)) {
            supplierButton.setVisibility(View.VISIBLE);
        } else {
            supplierButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the supplier URL by formatting a string resource with shopId. A null or empty shopId
     * clears the URL and hides the button.
     */
    public void showSupplierUrl(String shopId) {
        if (!StringUtils.isEmpty(shopId)) {
            setSupplierUrl(getString(R.string.order_goods_detail_supplier_url, shopId));
        } else {
            setSupplierUrl("");
        }
    }

}
