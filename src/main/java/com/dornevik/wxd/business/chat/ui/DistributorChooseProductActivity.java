/*
 * Hosts a product picker fragment for one shop under a custom toolbar. The kdt_id extra from the
 * launching Intent goes into ProductChooseFragment.newInstance, and the resulting fragment
 * replaces the container content. The toolbar's text button forwards a send request to that
 * fragment, and the back button finishes the activity. The fragment field is assigned in onCreate
 * before the toolbar exists, so a click always finds it set.
 */
package com.dornevik.wxd.business.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;

public class DistributorChooseProductActivity extends BaseActivity2 {

    private ProductChooseFragment chooseProductFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();
        // Each onCreate builds a new fragment and replaces the container's content, so the field
        // refers to the fragment just added. A missing extra passes null as kdt_id.
        chooseProductFragment = ProductChooseFragment.newInstance(getIntent().getStringExtra("kdt_id"));
        getSupportFragmentManager().beginTransaction().
                replace(R.id.activity_toolbar_fragment_container, chooseProductFragment, "DistributorChooseProductFragment").commit();
    }

    private void initActionBar() {
        toolbar = initToolbar();
        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(customActionBarView);
        TextView title = (TextView) customActionBarView.findViewById(R.id.actionbar_text);
        title.setText(R.string.customer_choose_product);
        TextView menu = (TextView) customActionBarView.findViewById(R.id.actionbar_single_menu_item_text);
        menu.setText(R.string.customer_choose_product_send);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                sendSelectedProducts();
            }
        });
        customActionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * Delegates to the fragment created in onCreate; the activity keeps no selection of its own.
     */
    private void sendSelectedProducts() {
        chooseProductFragment.sendSelectedProducts();
    }
}
