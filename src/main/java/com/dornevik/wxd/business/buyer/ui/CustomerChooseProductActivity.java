package com.dornevik.wxd.business.buyer.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;

/**
 * Hosts a ProductChooseFragment under a custom toolbar whose right-hand text button sends the
 * products picked in that fragment.
 */
public class CustomerChooseProductActivity extends BaseActivity2 {
    private ProductChooseFragment chooseProductFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        initActionBar();


        // The fragment reference is kept so the toolbar's send button can call into it; it is
        // rebuilt and replaces any prior fragment on every onCreate.
        chooseProductFragment = ProductChooseFragment
                .newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container,
                        chooseProductFragment, "CustomerChooseProductFragment")
                .commit();
    }

    private void initActionBar() {
        toolbar = getToolbar();
        // Custom action bar view added to the toolbar; title, send button and back button are all
        // looked up inside this inflated view.
        View actionBarCustomerChooseProducts = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(actionBarCustomerChooseProducts);

        TextView toolbarTitle = (TextView) actionBarCustomerChooseProducts.findViewById(R.id.actionbar_text);
        toolbarTitle.setText(R.string.customer_choose_product);

        TextView toolbarRightText = (TextView) actionBarCustomerChooseProducts.findViewById(R.id.actionbar_single_menu_item_text);
        toolbarRightText.setText(R.string.customer_choose_product_send);
        toolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                sendSelectedProducts();
            }
        });

        View back = actionBarCustomerChooseProducts.findViewById(R.id.actionbar_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * Delegates to the fragment; relies on onCreate having assigned chooseProductFragment before
     * the toolbar can be clicked.
     */
    private void sendSelectedProducts() {
        chooseProductFragment.sendSelectedProducts();
    }
}
