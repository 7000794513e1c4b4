/*
 * Shows a product picker for a customer: one CustomerChooseProductFragment under a custom toolbar
 * view with a title, a back button and a send action. sendSelectedProducts forwards to the
 * fragment's send, and the send action's click goes to SendProductsClickListener.
 */
package com.dornevik.wxd.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;

public class CustomerChooseProductActivity extends BaseActivity2 {

    private CustomerChooseProductFragment chooseProductFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();

        // The fragment is added under a tag so it can be found by tag, and the field keeps a
        // direct reference for sendSelectedProducts.
        chooseProductFragment = CustomerChooseProductFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
        .replace(R.id.activity_toolbar_fragment_container, 
        		chooseProductFragment, "CustomerChooseProductFragment")
        .commit();
    }

    private void initActionBar() {
        toolbar = getToolbar();

        // The back listener is set on the back button in this inflated layout, not on the
        // toolbar's navigation icon.
        View customView = getLayoutInflater().inflate(
                R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(customView);

        TextView actionBarText = (TextView) customView
                .findViewById(R.id.actionbar_text);
        actionBarText.setText(R.string.customer_choose_product);

        TextView menuItemText = (TextView) customView
                .findViewById(R.id.actionbar_single_menu_item_text);
        menuItemText.setText(R.string.customer_choose_product_send);
        
        menuItemText.setOnClickListener(new SendProductsClickListener(this));

        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(
                new CustomerChooseProductBackClickListener(this));
    }

    final void sendSelectedProducts() {
        chooseProductFragment.send();
    }
}
