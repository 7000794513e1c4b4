/*
 * Shows a supplier home button only when a supplier URL exists. setSupplierInfo builds that URL
 * from the supplier id through a string resource, or passes an empty string. setSupplierHomeUrl
 * stores the URL and sets the button's visibility from it.
 */
package com.dornevik.wxd.order.ui;

import android.view.View;
import android.widget.Button;

import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.order.R;

public class OrderGoodsDetailActivity extends BaseActivity {
    private String supplierHomeUrl;
    private Button supplierHomeButton;

    /**
     * Any empty URL, including the empty string passed by setSupplierInfo, hides the button.
     */
    public void setSupplierHomeUrl(String supplierHomeUrl) {
        this.supplierHomeUrl = supplierHomeUrl;
        if (!StringUtils.isEmpty(this.supplierHomeUrl)) {
            supplierHomeButton.setVisibility(View.VISIBLE);
        } else {
            supplierHomeButton.setVisibility(View.GONE);
        }

    }

    public void setSupplierInfo(String supplierId) {
        if (!StringUtils.isEmpty(supplierId)) {
            setSupplierHomeUrl(getString(R.string.order_goods_detail_supplier_url, supplierId));
        } else {
            setSupplierHomeUrl("");
        }
    }
}
