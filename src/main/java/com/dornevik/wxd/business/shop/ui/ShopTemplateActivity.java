/*
 * Shop decoration screen: shows ShopTemplateFragment under a custom toolbar whose right-hand text
 * item opens a preview of the shop. The preview loads ShopManager's current shop URL in
 * ShopInfoActivity through the YouzanWeb builder, with URL signing turned off and the web toolbar
 * hidden. The back button only finishes the screen.
 */
package com.dornevik.wxd.business.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;

/**
 * 微店装修
 */
public class ShopTemplateActivity extends BaseActivity2 {

    private void initToolbar() {
        titleBar = getTitleBar();
        View toolbar = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        titleBar.addView(toolbar);
        
        TextView titleView = (TextView) toolbar.findViewById(R.id.actionbar_text);
        titleView.setText(R.string.shop_decoration_title);

        // The right-hand menu text is labelled with shop_view_text, and its listener below calls
        // openShopInfo.
        TextView itemView = (TextView) toolbar.findViewById(R.id.actionbar_single_menu_item_text);
        itemView.setText(R.string.shop_view_text);

        toolbar.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                openShopInfo();
            }
        });
    }

    /** 微店装修 */
    private ShopTemplateFragment templateFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initToolbar();
        templateFragment = ShopTemplateFragment.newInstance();
        // replace leaves only this fragment in the shared container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, templateFragment, "ShopTemplateFragment")
                .commit();
    }

    /**
     * 打开预览页面
     */
    private void openShopInfo() {
        // The shop URL is read when the item is tapped, not in onCreate, so the value ShopManager
        // holds at that moment is used.
        YouzanWeb.create(this)
                .setSignUrl(false)
                .setUrl(ShopManager.getInstance().getShopUrl())
                .setShowToolbar(false)
                .start(ShopInfoActivity.class);
    }
}
