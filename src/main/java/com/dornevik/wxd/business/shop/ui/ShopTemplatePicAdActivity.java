/*
 * Edits one image-ad component of the shop template. onCreate reads the ShopTemplateItem from
 * "components_extra" and chooses one of three ad fragments by the "template_type_extra" string,
 * setting the matching title. The activity listens to the fragment's count changes and shows the
 * count on the toolbar's OK item. It forwards activity results to the fragment and calls the
 * fragment's submit when OK is tapped.
 */
package com.dornevik.wxd.business.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.shop.entity.ShopTemplateItem;
import com.dornevik.wxd.business.shop.ui.TemplateAdFragment.OnCountChangedListener;

/**
 * 微店装修模板大图
 */
public class ShopTemplatePicAdActivity extends BaseActivity2 implements OnClickListener, OnCountChangedListener {

    private void initToolbar() {
        titleBar = getTitleBar();
        View toolbar = getLayoutInflater().inflate(
                R.layout.actionbar_back_text_single_menu_btn, null);
        titleBar.addView(toolbar);

        titleView = (TextView) toolbar.findViewById(R.id.actionbar_text);

        toolbar.findViewById(R.id.actionbar_back_btn).setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });

        // Unlike titleView, this is found through the activity's findViewById, after the toolbar
        // has been added to titleBar above; the activity itself handles its clicks.
        actionView = (TextView) findViewById(R.id.actionbar_single_menu_item_text);
        actionView.setText(getString(R.string.ok));
        actionView.setOnClickListener(this);
    }

    /** 模板 */
    private ShopTemplateItem templateItem;
    /** 标题 */
    private TextView titleView;
    /** 广告图fragment */
    private TemplateAdFragment adFragment;
    /** 操作按钮 */
    private TextView actionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_template_pic_ad);

        initToolbar();

        templateItem = getIntent().getParcelableExtra("components_extra");

        String typeExtra = getIntent().getStringExtra("template_type_extra");
        // Each recognised type sets both the fragment subclass and its title string.
        if (typeExtra.equals("template_scrollable")) {
            adFragment = ScrollableAdFragment.newInstance(templateItem);
            titleView.setText(R.string.shop_decoration_template_scrollable_ad);
        } else if (typeExtra.equals("template_guide_ad")) {
            adFragment = GuideAdFragment.newInstance(templateItem);
            titleView.setText(R.string.shop_decoration_template_guide_ad);
        } else if (typeExtra.equals("template_two_ads")) {
            adFragment = TwoAdsFragment.newInstance(templateItem);
            titleView.setText(R.string.shop_decoration_template_two_ads);
        }

        // The listener is attached before the transaction commits, so counts reported by the
        // fragment after that reach onCountChanged.
        adFragment.setOnCountChangedListener(this);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, adFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result on to the fragment, whatever the request code.
        adFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCountChanged(int count) {
        // A count of 0 shows the bare OK label; a count of 3 shows the OK label followed by "(3)".
        if (count == 0) {
            actionView.setText(getString(R.string.ok));
        } else {
            actionView.setText(getString(R.string.ok) + "(" + count + ")");
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The activity is registered as listener only on actionView, since the back button has its
        // own listener; only this view triggers submit.
        if (v == actionView) {
            adFragment.submit();
        }
    }

}
