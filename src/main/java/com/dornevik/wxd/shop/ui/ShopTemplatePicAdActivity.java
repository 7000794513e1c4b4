/*
 * Hosts one of three template editor fragments, chosen by the TEMPLATE_TYPE_EXTRA string, under a
 * toolbar with a back button and an OK button. The template passed under "components_extra" goes
 * to the fragment, and activity results are forwarded to it. Tapping OK calls the fragment's
 * initViews to validate and save, and the fragment can report a count back through onTextChanged
 * for the OK label.
 */
package com.dornevik.wxd.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.entity.ShopTemplateItem;

/**
 * 海报添加页
 */
public class ShopTemplatePicAdActivity extends BaseActivity implements View.OnClickListener, AbsShopTemplateFragment.TextChangeListener {

    /**
     * Accepted values of TEMPLATE_TYPE_EXTRA; onCreate compares against them with equals.
     */
    public static final String TEMPLATE_SCROLLABLE = "template_scrollable";
    public static final String TEMPLATE_GUIDE_AD = "template_guide_ad";
    public static final String TEMPLATE_TWO_ADS = "template_two_ads";
    public static final String TEMPLATE_TYPE_EXTRA = "template_type_extra";

    private AbsShopTemplateFragment contentFragment;
    private ShopTemplateItem templateItem;
    private TextView titleView, okButton;

    /**
     * Shows the plain OK text for 0 and otherwise appends the count; for example, 3 gives the OK
     * text followed by "(3)".
     */
    @Override
    public void onTextChanged(int number) {
        if (number == 0) {
            okButton.setText(getString(R.string.ok));
        } else {
            okButton.setText(getString(R.string.ok) + "(" + number + ")");
        }
    }

    private void setupActionBar() {

        mToolbar = getActionBarToolbar();
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(actionbarView);
        titleView = (TextView) actionbarView.findViewById(R.id.actionbar_text);
        View backBtn = actionbarView.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ShopTemplatePicAdActivity.this.finish();
            }
        });
        // Looked up on the activity after the bar view is added to the toolbar, so the view can
        // come from that inflated layout.
        okButton = (TextView) findViewById(R.id.actionbar_single_menu_item_text);
        okButton.setText(getString(R.string.ok));
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_template_pic_ad);
        setupActionBar();
        templateItem = (ShopTemplateItem) getIntent().getParcelableExtra("components_extra");
        String templateType = getIntent().getStringExtra(TEMPLATE_TYPE_EXTRA);
        // The intent must carry one of the three type constants, because contentFragment is
        // assigned only in these branches and is used right after them.
        if (templateType.equals(TEMPLATE_SCROLLABLE)) {
            contentFragment = ShopTemplateScrollableFragment.newInstance(templateItem);
            titleView.setText(R.string.shop_decoration_template_scrollable_ad);
        } else if (templateType.equals(TEMPLATE_GUIDE_AD)) {
            contentFragment = ShopTemplateGuideAdFragment.newInstance(templateItem);
            titleView.setText(R.string.shop_decoration_template_guide_ad);
        } else if (templateType.equals(TEMPLATE_TWO_ADS)) {
            contentFragment = ShopTemplateTwoAdsFragment.newInstance(templateItem);
            titleView.setText(R.string.shop_decoration_template_two_ads);
        }
        contentFragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, contentFragment).commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the content fragment, which matches its own request codes; super is
        // not called here.
        contentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only OK triggers the save; the back button finishes the activity through its own
        // listener.
        if (v == okButton) {
            contentFragment.initViews();
        }
    }
}
