/*
 * Hosts ShopSettingsFragment under a titled toolbar with back navigation. It also receives the
 * result of the shop name editor and passes the new name to the fragment.
 */
package com.dornevik.wxd.shop;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;

public class ShopSettingsActivity extends BaseActivity2 {

    private ShopSettingsFragment shopSettingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar();

        // The fragment is created fresh on every onCreate; shopSettingsFragment is the instance
        // that receives the updated name.
        shopSettingsFragment = ShopSettingsFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, shopSettingsFragment,
                        "ShopSettingsFragment").commit();
    }

    private void setupToolbar() {
        toolbar = initToolbar();

        toolbar.setTitle(R.string.tab_shop_settings);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new ShopSettingsNavigationListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // request 2 is the shop name editor, which reports a saved name with result 1
        if (2 == requestCode
                && 1 == resultCode) {
            // The name is read from the "extra_shop_name" key and passed to the fragment as is;
            // results with any other request or result code change nothing.
            String shopName = intent.getStringExtra("extra_shop_name");
            shopSettingsFragment.setShopName(shopName);
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

}
