/*
 * Web screen for revenue records, built on BaseWebActivity, that replaces the toolbar's content
 * with a custom view holding a close icon, its own title text and an info button. The info button
 * opens the cash-out help page, taken from a string resource, in WebActivity. Page titles reported
 * through setActionBarTitle are written into the custom title text instead of the toolbar title.
 */
package com.dornevik.wxd.business.shop.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.web.yzweb.BaseWebActivity;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;

public class RevenueRecordActivity extends BaseWebActivity {

    private TextView titleView;

    @Override
    protected void setupToolbar() {
        View singleMenuBackView =
                getLayoutInflater().inflate(R.layout.toolbar_with_icon, null);
        ImageView img = (ImageView) singleMenuBackView.findViewById(
                R.id.actionbar_single_menu_item_img);
        img.setImageResource(R.drawable.ic_action_info);
        // Kept in a field so setActionBarTitle can update it later.
        titleView = (TextView) singleMenuBackView.findViewById(R.id.actionbar_text);

        singleMenuBackView.findViewById(R.id.actionbar_single_menu_item_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YouzanWeb.create(RevenueRecordActivity.this).setUrlRes(R.string
                                .cash_out_help_url).start(WebActivity.class);
                    }
                });

        toolbar = initToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The custom view is added inside the toolbar returned by initToolbar, so the info button
        // and title appear alongside the close icon.
        toolbar.addView(singleMenuBackView);
    }

    @Override
    public void onWebViewReady(com.tencent.smtt.sdk.p webView, YouzanWeb web) {

    }

    @Override
    public void setActionBarTitle(String title) {
        // titleView is null until setupToolbar runs, and any title reported before then is
        // dropped.
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
