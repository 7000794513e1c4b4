/*
 * Shows a static screen with a custom toolbar. Its back button and records item, and a download
 * link and a message icon in the page, each reach a package-private handler here through a small
 * listener class. The records handler starts GatheringRecordsActivity and the back handler
 * finishes the activity. The other two open fixed web pages through WebRouter.
 */
package com.dornevik.wxd.common.wechat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.webrouter.WebRouter;

public class WeChatOfflineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wechat_offline);

        setupToolbar();
    }

    private void setupToolbar() {
        mToolbar = getActionBarToolbar();
        View actionBarLayout = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(actionBarLayout);

        TextView textView = ((TextView) actionBarLayout.findViewById(R.id.actionbar_text));
        textView.setText(R.string.tab_shop_weixin_money_collection);

        TextView records = (TextView) actionBarLayout.findViewById(R.id.actionbar_single_menu_item_text);
        records.setText(R.string.gathering_records);
        records.setOnClickListener(new RecordsClickListener(this));

        actionBarLayout.findViewById(R.id.actionbar_back_btn).setOnClickListener(new BackClickListener(this));
        // These two views are in the activity layout, not the toolbar layout, so setContentView
        // must run before setupToolbar.
        findViewById(R.id.tv_download).setOnClickListener(new IntroClickListener(this));
        findViewById(R.id.iv_message).setOnClickListener(new HelpClickListener(this));
    }

    /**
     * The handlers are package-private so the listener classes in this package can call them; none
     * of them uses its view argument.
     */
    final void onRecordsClick(View view) {
        openRecords();
    }

    private void openRecords() {
        Intent intent = new Intent();
        intent.setClass(this, GatheringRecordsActivity.class);

        startActivity(intent);
    }

    final void onBackClick(View v) {
        finish();
    }

    final void onIntroClick(View view) {
        WebRouter.openUrl(this, "https://www.vendor.example/intro/wsc");
    }

    final void onHelpClick(View view) {
        WebRouter.openUrl(this, "https://h5.vendor.example/appcms/detail.html?alias=1ydsafktmwm4s");
    }

}
