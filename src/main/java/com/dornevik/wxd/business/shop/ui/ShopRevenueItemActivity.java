/*
 * Shows one revenue entry. onCreate reads the ShopRevenueItem passed as the serializable "item"
 * extra and hands it to ShopRevenueItemFragment.newInstance; the fragment goes into the
 * toolbar-fragment container. The title bar only offers a back arrow that finishes the screen.
 */
package com.dornevik.wxd.business.shop.ui;

import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.shop.entity.ShopRevenueItem;

/**
 * 收支明细
 */
public class ShopRevenueItemActivity extends BaseActivity2 {
    /** 收支明细 */
    private ShopRevenueItemFragment itemFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        initToolbar();

        // A missing extra gives null here, and that null is passed unchanged to newInstance.
        ShopRevenueItem item = (ShopRevenueItem) getIntent().getSerializableExtra("item");

        itemFragment = ShopRevenueItemFragment.newInstance(item);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, itemFragment, "ShopRevenueItemFragment")
                .commit();

    }

    /**
     * 标题栏
     */
    private void initToolbar() {
        
        // Uses the inherited title bar's own title and navigation icon, not an inflated custom
        // toolbar.
        titleBar = getTitleBar();
        titleBar.setTitle(R.string.shop_revenue_detail_title);
        titleBar.setNavigationIcon(R.drawable.ic_action_back);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

}
