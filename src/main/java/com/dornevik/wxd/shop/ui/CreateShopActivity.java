/*
 * Hosts CreateShopFragment under a toolbar: onCreate sets the layout, configures the toolbar, then
 * places a new fragment into the container. The toolbar's back icon simply finishes the activity.
 * Shop creation and the navigation after it happen in the fragment.
 */
package com.dornevik.wxd.shop.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.shop.R;

/**
 * 创建店铺
 */

public class CreateShopActivity extends BaseActivity
{

    private CreateShopFragment createShopFragment;

    /**
     * Titles the toolbar and makes its navigation icon close the screen.
     */
    private void setupToolbar()
    {
        this.mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.create_shop_title);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        this.setupToolbar();

        // A new fragment is built on every onCreate, including after recreation.
        this.createShopFragment = CreateShopFragment.newInstance();

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is already in the container, so on recreation the
        // freshly built fragment takes the place of a restored one.
        transaction.replace(R.id.activity_toolbar_fragment_container, this.createShopFragment, "CreateShopFragment");
        transaction.commit();
    }
}
