/*
 * Shows a single revenue item. The RevenueItem serialized in the "item" extra is handed to
 * RevenueItemFragment, under the same toolbar title as the details screen and with back
 * navigation.
 */
package com.dornevik.wxd.shop;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.shop.adapter.RevenueItem;

public class ShopRevenueItemActivity extends BaseActivity2 {

    private RevenueItemFragment itemFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar();

        Intent intent = getIntent();
        // If the extra is absent, the cast gives null and null is passed to the fragment; an extra
        // of any other type makes the cast throw.
        RevenueItem revenueItem = (RevenueItem) intent.getSerializableExtra("item");
        itemFragment = RevenueItemFragment.newInstance(revenueItem);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, itemFragment,
                        "ShopRevenueItemFragment").commit();

    }

    private void setupToolbar() {
        toolbar = initToolbar();

        toolbar.setTitle(R.string.shop_revenue_detail_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new RevenueItemNavigationListener(this)
        );
    }

}
