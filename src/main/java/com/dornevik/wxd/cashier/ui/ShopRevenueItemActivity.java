/*
 * Hosts ShopRevenueItemFragment under a toolbar, building the fragment from the serializable
 * "item" extra of the starting intent.
 */
package com.dornevik.wxd.cashier.ui;

import android.os.Bundle;
import android.view.View;

import com.dornevik.wxd.cashier.R;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.business.entity.ShopRevenueDetailItem;

@SuppressWarnings("deprecation")
public class ShopRevenueItemActivity extends BaseActivity {
    private ShopRevenueItemFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar();

        // Each onCreate, including one after the activity is recreated, builds a fresh fragment
        // from the intent extra and replaces whatever the container already holds.
        fragment = ShopRevenueItemFragment.newInstance((ShopRevenueDetailItem) getIntent().getSerializableExtra("item"));
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, fragment, "ShopRevenueItemFragment").commit();
    }

    private void setupToolbar() {
        // The toolbar gets the revenue detail title and a back icon that finishes the activity.
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.shop_revenue_detail_title);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
