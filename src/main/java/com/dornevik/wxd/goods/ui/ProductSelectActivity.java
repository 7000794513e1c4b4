/*
 * Hosts the product picker screen: onCreate builds a custom toolbar with a back button and a
 * single confirm text, then places a ProductSelectFragment in the container. A confirm tap is
 * forwarded to the OnOkButtonClickListener last registered, which the fragment sets to itself in
 * its own onCreate. The back button just finishes the activity.
 */
package com.dornevik.wxd.goods.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.goods.R;

/**
 * <p>
 * 分销商品选择器
 * </p>
 *
 */
public class ProductSelectActivity extends BaseActivity implements View.OnClickListener {

    private ProductSelectFragment selectFragment;

    private void setupToolbar() {
        mToolbar = getActionBarToolbar();
        // The toolbar view is inflated without a parent and then added to mToolbar by hand, so it
        // sits inside the toolbar's own layout.
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(actionBarView);


        TextView singleMenuText = (TextView) actionBarView.findViewById(R.id.actionbar_single_menu_item_text);
        singleMenuText.setText(R.string.ok);
        // The activity handles confirm taps itself in onClick, which checks the view id before
        // forwarding.
        singleMenuText.setOnClickListener(this);

        TextView titleText = (TextView) actionBarView.findViewById(R.id.actionbar_text);
        titleText.setText(R.string.goods_choose_product);

        actionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_select);
        setupToolbar();
        // The fragment registers itself as okClickListener in its onCreate. Commit is
        // asynchronous, so until then a confirm tap finds no listener and does nothing.
        selectFragment = ProductSelectFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, selectFragment, "ProductSelectActivity")
                .commit();
    }

    public interface OnOkButtonClickListener {
        void onOkClick();
    }

    /**
     * Holds one listener only, so a later call to setOnOkButtonClickListener replaces the earlier
     * one. It is null until a fragment registers.
     */
    private OnOkButtonClickListener okClickListener;

    public void setOnOkButtonClickListener(OnOkButtonClickListener l) {
        okClickListener = l;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (R.id.actionbar_single_menu_item_text == id) {
            // The null check makes taps that arrive before any listener is registered a no-op.
            if (null != okClickListener) {
                okClickListener.onOkClick();
            }
        }
    }
}
