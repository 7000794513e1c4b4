/*
 * Shows a notice web page, taken from the webview_link_url extra, in a fragment under a toolbar.
 * The toolbar starts with a loading placeholder title. setTitle is overridden so any title later
 * set on the activity also appears on the toolbar.
 */
package com.dornevik.wxd.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ui.BaseWebActivity;
import com.dornevik.wxd.web.api.entity.WebConfig;

public class YouZanNoticeWebActivity extends BaseWebActivity {
    private Toolbar toolbar;


    public static void launch(Context from,String url){
        Intent launch = new Intent(from,YouZanNoticeWebActivity.class);
        launch.putExtra("webview_link_url",url);
        from.startActivity(launch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initToolbar();

        if (getIntent() != null) {
            startWebFragment(WebConfig.forUrl(getIntent().getStringExtra("webview_link_url")), R.id.activity_toolbar_fragment_container);
        }
        toolbar.setTitle("载入中...");
    }

    /**
     * Relies on toolbar already being assigned by initToolbar, which onCreate runs right after
     * setContentView.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        toolbar.setTitle(title);
    }

    private void initToolbar() {
        toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new NoticeBackListener(this));
    }

}
