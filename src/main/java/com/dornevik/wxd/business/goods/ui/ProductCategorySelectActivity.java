/*
 * Shows CategorySelectFragment under a toolbar with a back button and an OK button. Back simply
 * finishes without setting a result. OK does no work of its own: it calls the OnConfirmListener
 * registered through setOnConfirmListener, and does nothing while none is set.
 */
package com.dornevik.wxd.business.goods.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;

public class ProductCategorySelectActivity extends BaseActivity2 implements View.OnClickListener {

    private CategorySelectFragment fragment;
    /**
     * Null until something calls setOnConfirmListener; onClick checks for that before calling it.
     */
    private OnConfirmListener confirmListener;

    private void initActionBar() {

        toolbar = initToolbar();
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(actionbarView);

        TextView actionView = (TextView) actionbarView.findViewById(R.id.actionbar_single_menu_item_text);
        actionView.setText(R.string.ok);
        // The activity itself receives the OK tap in onClick.
        actionView.setOnClickListener(this);

        TextView titleView = (TextView) actionbarView.findViewById(R.id.actionbar_text);
        titleView.setText(R.string.product_category_choose_lael_text);
        View backBtn = actionbarView.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this,view);
                finish();
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category_select);
        // The toolbar is built first, then the fragment is committed under the tag
        // "ProductCategorySelectActivity" so it can be found by that tag.
        initActionBar();
        fragment = CategorySelectFragment.newInstance();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.activity_toolbar_fragment_container, fragment, "ProductCategorySelectActivity").commit();
    }


    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this,view);
        // Only the OK text view's id is handled; other ids are ignored.
        switch (view.getId()) {
            case R.id.actionbar_single_menu_item_text:
                if (confirmListener != null) confirmListener.onConfirm();
                break;
        }
    }

    /**
     * Callback for the OK button, taking no arguments; whoever registers it reads the selection
     * itself.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
