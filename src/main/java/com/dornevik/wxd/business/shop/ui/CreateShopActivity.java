/*
 * Hosts CreateShopFragment under a toolbar titled for shop creation, whose back arrow closes the
 * screen.
 */
package com.dornevik.wxd.business.shop.ui;

import android.os.Bundle;
import android.view.View;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;

public class CreateShopActivity extends BaseActivity2 {

    private CreateShopFragment createShopFragment;

    /**
     * initToolbar is inherited from BaseActivity2, and its result is stored in the inherited
     * toolbar field.
     */
    private void setupToolbar() {
        toolbar = initToolbar();
        toolbar.setTitle(R.string.create_shop_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar();
        // A new fragment is created on every onCreate, recreation after a configuration change
        // included, and replace leaves exactly one instance in the container under the tag
        // "CreateShopFragment".
        createShopFragment = CreateShopFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, createShopFragment,
                        "CreateShopFragment")
                .commit();
    }
}
