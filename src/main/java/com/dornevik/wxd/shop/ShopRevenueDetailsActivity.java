/*
 * Shows revenue details: one RevenueDetailsFragment in the toolbar-fragment layout, under a titled
 * toolbar whose back navigation listener receives this activity.
 */
package com.dornevik.wxd.shop;

import android.os.Bundle;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;

public class ShopRevenueDetailsActivity extends BaseActivity2 {

    private RevenueDetailsFragment detailsFragment;

    private void setupToolbar() {
        toolbar = initToolbar();

        toolbar.setTitle(R.string.shop_revenue_detail_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new RevenueDetailsNavigationListener(this)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar();

        // The fragment is created and committed fresh on every onCreate, with no lookup by tag.
        detailsFragment = RevenueDetailsFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, detailsFragment,
                        "ShopRevenueDetailFragment").commit();

    }

}
