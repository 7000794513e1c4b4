/*
 * Shows the shop-creation screen: a toolbar with back navigation over a container holding one
 * CreateShopFragment, which carries the screen's content.
 */
package com.dornevik.wxd.login;

import android.os.Bundle;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;

/**
 * 创建店铺
 */
public class CreateShopActivity extends BaseActivity2 {
    private CreateShopFragment createShopFragment;

    /**
     * Toolbar 相关设置
     */
    private void initToolbar() {
        toolbar = getToolbar();
        toolbar.setTitle(R.string.create_shop_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new CreateShopBackClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initToolbar();

        createShopFragment = CreateShopFragment.newInstance();
        // The fragment is added under the tag "CreateShopFragment", so other code can find it
        // through the fragment manager by that tag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, createShopFragment, "CreateShopFragment")
                .commit();
    }

}
