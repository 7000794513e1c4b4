/*
 * Hosts ShopDecorationFragment for one shop template passed in the "template_item" extra, under a
 * custom toolbar with the template's title, a back button and an overview button. Both buttons are
 * handled by this activity's onClick. The overview button opens the shop URL from ShopManager in
 * ShopInfoActivity with URL signing off and no toolbar. Key presses are offered to the fragment
 * first.
 */
package com.dornevik.wxd.business.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.business.shop.entity.ShopTemplateItem;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;

public class ShopDecorationActivity extends BaseActivity2 implements View.OnClickListener {

    private TextView overviewButton;

    private ShopDecorationFragment decorationFragment;

    /**
     * Read from the template in onCreate before setupToolbar, which copies it into the toolbar
     * text.
     */
    private String title;


    private void setupToolbar() {
        toolbar = initToolbar();
        View singleMenuBackView =
                getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(singleMenuBackView);
        TextView titleTextView = (TextView) singleMenuBackView.findViewById(R.id.actionbar_text);
        titleTextView.setText(title);

        overviewButton = (TextView) singleMenuBackView
                .findViewById(R.id.actionbar_single_menu_item_text);
        overviewButton.setText(R.string.overview);
        overviewButton.setOnClickListener(this);
        singleMenuBackView.findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        Intent intent = getIntent();
        ShopTemplateItem templateItem = intent.getParcelableExtra("template_item");
        // A missing "template_item" extra leaves the title empty.
        title = templateItem != null ? templateItem.title : null;
        // Must follow the title assignment, because setupToolbar copies title into the TextView
        // only once.
        setupToolbar();
        decorationFragment = ShopDecorationFragment.newInstance();
        // Without a template the fragment is added with no arguments.
        if (templateItem != null) {
            Bundle arguments = new Bundle();
            arguments.putParcelable("template_item", templateItem);
            decorationFragment.setArguments(arguments);
        }

        getSupportFragmentManager().beginTransaction().replace(
                R.id.activity_toolbar_fragment_container, decorationFragment,
                "ShopDecorationFragment").commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the fragment consumes the key, false is returned and super.onKeyDown, with its
        // default key handling, is skipped.
        if (decorationFragment.interceptKeyDown()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id, matching the two listeners registered in setupToolbar.
        switch (view.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.actionbar_single_menu_item_text:
                // The shop URL is opened with signing turned off and the web toolbar hidden.
                YouzanWeb.create(this)
                        .setSignUrl(false)
                        .setUrl(ShopManager.getInstance().getShopUrl())
                        .setShowToolbar(false)
                        .start(ShopInfoActivity.class);
                break;
            default:
                break;
        }
    }
}
