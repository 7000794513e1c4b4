/*
 * Shows the frozen-funds web page inside a toolbar-and-fragment layout. onCreate inflates the
 * layout, sets up the toolbar, appends the session access token to a fixed query URL and hands
 * that URL to a web fragment. setupToolbar has to run before the title is set, because it is the
 * step that assigns the toolbar field.
 */
package com.dornevik.wxd.consumer;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ui.BaseWebActivity;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.web.api.entity.WebConfig;

public class CannotCashoutActivity extends BaseWebActivity {
    private Toolbar toolbar;


    private final String freezeListUrl = "https://wap.shop.example/v2/kdtapp/funds/freezelist?access_token=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        setupToolbar();
        String url = freezeListUrl + UserSession.getAccessToken();
        toolbar.setTitle(R.string.consumer_cannot_encashment_money);
        startWebFragment(WebConfig.forUrl(url), R.id.activity_toolbar_fragment_container);
    }

    private void setupToolbar() {
        toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new CannotCashoutNavigationListener(this));
    }

}
