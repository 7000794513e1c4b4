/*
 * Hosts the revenue detail fragment under a custom toolbar. onCreate sets the shared
 * toolbar-fragment layout, builds the toolbar, then places a new ShopRevenueDetailFragment in the
 * container under a fixed tag. The toolbar is a separately inflated layout with a back button, a
 * title, an info icon and a help button that opens a help URL in WebActivity. It is attached to
 * the inherited title bar with layout params that fill it.
 */
package com.dornevik.wxd.business.shop.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;

/**
 * 交易详情
 */
public class ShopRevenueDetailsActivity extends BaseActivity2 {
    /** 交易详情 */
    private ShopRevenueDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        initToolbar();
        // A new fragment is created and swapped in with replace on every onCreate, so the
        // container holds only this one.
        detailFragment = ShopRevenueDetailFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, detailFragment, "ShopRevenueDetailFragment")
                .commit();

    }

    /**
     * 标题栏
     */
    private void initToolbar() {
        // Inflated with a null parent, so the layout's own root params are dropped; the
        // MATCH_PARENT ActionBar.LayoutParams passed to addView below make it fill the title bar
        // instead.
        View toolbar = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_img,
                null);
        ImageView rightView = ((ImageView) toolbar.findViewById(R.id.actionbar_single_menu_item_img));
        // The icon is set on the ImageView, but taps are handled by a separate button from the
        // same layout, actionbar_single_menu_item_btn.
        rightView.setImageResource(R.drawable.ic_action_info);
        toolbar.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        ((TextView) toolbar.findViewById(R.id.actionbar_text)).setText(R.string.shop_revenue_detail_title);
        Button helpButton = (Button) toolbar.findViewById(R.id.actionbar_single_menu_item_btn);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                YouzanWeb.create(ShopRevenueDetailsActivity.this).setUrlRes(R.string.shop_revenue_detail_help_url)
                        .start(WebActivity.class);
            }
        });
        final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        
        // Assigns the titleBar field inherited from BaseActivity2 before adding the custom toolbar
        // to it.
        titleBar = getTitleBar();
        titleBar.addView(toolbar, lp);
    }

}
