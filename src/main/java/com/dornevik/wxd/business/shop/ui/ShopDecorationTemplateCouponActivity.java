/*
 * Hosts ShopDecorationTemplateCouponFragment under a custom toolbar with a coupon title, a back
 * button that closes the screen and a confirm button. showSelectedCount lets callers replace the
 * confirm label with a formatted selected-count text. Clicks on the confirm button go to this
 * activity's onClick.
 */
package com.dornevik.wxd.business.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;

public class ShopDecorationTemplateCouponActivity
        extends BaseActivity2
        implements View.OnClickListener {

    private ShopDecorationTemplateCouponFragment fragment;

    /**
     * Stays null until setupToolbar runs in onCreate, so showSelectedCount must not be called
     * before then.
     */
    private TextView confirmButton;


    private void setupToolbar() {
        toolbar = initToolbar();
        View singleMenuBackView =
                getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(singleMenuBackView);
        TextView titleTextView = (TextView) singleMenuBackView.findViewById(R.id.actionbar_text);
        titleTextView.setText(R.string.shop_coupon_label_text);
        confirmButton = (TextView) singleMenuBackView
                .findViewById(R.id.actionbar_single_menu_item_text);
        confirmButton.setText(R.string.ok);
        confirmButton.setOnClickListener(this);
        singleMenuBackView.findViewById(R.id.actionbar_back_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_decoration_template_coupon);
        setupToolbar();
        // The new fragment replaces whatever the container holds, under the tag
        // "ShopDecorationTemplateCouponFragment".
        fragment = ShopDecorationTemplateCouponFragment.newInstance();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, fragment,
                        "ShopDecorationTemplateCouponFragment")
                .commit();

    }

    public void showSelectedCount(int count) {
        // The count fills the placeholder in shop_decoration_template_choosen_num, so 3 selected
        // coupons replace the initial ok label with that string formatted with 3.
        confirmButton.setText(getString(R.string.shop_decoration_template_choosen_num, count));
    }

    @Override
    public void onClick(View v) {
    }
}
