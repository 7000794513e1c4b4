/*
 * Hosts ProductCategorySelectFragment under a custom toolbar with back and OK buttons. Back
 * finishes the activity. OK is passed to the listener that the fragment registers through
 * setOnOkButtonClickListener, so the activity itself never reads the selection. If no listener is
 * set, tapping OK does nothing.
 */
package com.dornevik.wxd.goods.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.goods.R;

public class ProductCategorySelectActivity extends BaseActivity implements View.OnClickListener  {
    private ProductCategorySelectFragment selectFragment;

    private void setupToolbar() {
        // mToolbar comes from the base activity, and the custom bar view is added into it.
        mToolbar = getActionBarToolbar();
        View customView = this.getLayoutInflater()
                .inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(customView);
        TextView okButton = (TextView) customView.findViewById(R.id.actionbar_single_menu_item_text);
        okButton.setText(R.string.ok);
        okButton.setOnClickListener(this);

        TextView titleView = (TextView) customView.findViewById(R.id.actionbar_text);
        titleView.setText(R.string.product_category_choose_lael_text);
        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category_select);
        setupToolbar();
        // A new fragment replaces the container content on every onCreate, under a fixed tag.
        selectFragment = ProductCategorySelectFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, selectFragment, "ProductCategorySelectActivity").commit();
    }

    public void setOnOkButtonClickListener(OkButtonClickListener okButtonClickListener){
        this.okButtonClickListener=okButtonClickListener;
    }
    /**
     * Null until the fragment's onCreate registers itself.
     */
    private OkButtonClickListener okButtonClickListener;
    public interface OkButtonClickListener{
        public void onOkClick();
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Only the OK text view uses this activity as its click listener; the back button has its
        // own.
        if (R.id.actionbar_single_menu_item_text == id) {
            if(okButtonClickListener!=null){
                okButtonClickListener.onOkClick();
            }
        }
    }
}
