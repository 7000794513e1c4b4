/*
 * Shows the template coupon picker: a toolbar with a title, a back button that finishes without
 * setting a result, and an OK button, all above ShopDecorationTemplateCouponFragment. The fragment
 * calls setOkButtonTextNum whenever its checked count changes, so the OK button's text reflects
 * how many coupons are checked.
 */
package com.dornevik.wxd.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.shop.R;

public class ShopDecorationTemplateCouponActivity extends BaseActivity implements View.OnClickListener {
    private ShopDecorationTemplateCouponFragment couponFragment;
    private TextView okButton;

    private void setupActionBar() {
        mToolbar = getActionBarToolbar();
        View view = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(view);

        TextView titleTextView = (TextView) view.findViewById(R.id.actionbar_text);
        titleTextView.setText(R.string.shop_coupon_label_text);
        // okButton is assigned here, and onCreate calls setupActionBar before adding the fragment,
        // so the button exists before the fragment can report a count.
        okButton = (TextView) view.findViewById(R.id.actionbar_single_menu_item_text);
        okButton.setText(R.string.ok);
        okButton.setOnClickListener(this);

        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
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
        setContentView(R.layout.activity_shop_decoration_template_coupon);
        setupActionBar();
        couponFragment = ShopDecorationTemplateCouponFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container,
                couponFragment, "ShopDecorationTemplateCouponFragment").commit();
    }

    /**
     * Formats the count into the shop_decoration_template_choosen_num string, which replaces the
     * plain OK text set in setupActionBar.
     */
    public void setOkButtonTextNum(int num) {
        String okTxt = getString(R.string.shop_decoration_template_choosen_num, num);
        okButton.setText(okTxt);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
    }
}
