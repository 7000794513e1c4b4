/*
 * A web page for a single order built on BaseWebActivity. It remembers whether it was opened from
 * a push notification, keeping that flag across recreation, so that back also brings up the main
 * tab. When a child activity returns RESULT_OK, it reloads the page and then reports RESULT_OK
 * from its own finish so its caller can refresh. On each page load a WebPageLoadListener is
 * registered on the web bridge.
 */
package com.dornevik.wxd.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.utils.ActivityHelper;
import com.dornevik.wxd.utils.webutil.yzweb.BaseWebActivity;
import com.dornevik.wxd.utils.webutil.yzweb.YouzanWeb;

public class OrderDetailActivity extends BaseWebActivity {

    private boolean fromPush = false;
    private boolean shouldRefresh = false;

    @SuppressWarnings("deprecation")
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.cancelNotification(this, 2);
        ActivityHelper.cancelNotification(this, 8);
        // A restored flag takes priority over the intent, and only the presence of the "from_push"
        // extra matters, not its value.
        if (savedInstanceState != null) {
            fromPush = savedInstanceState.getBoolean("from_push");
        } else {
            if (getIntent().hasExtra("from_push")) {
                fromPush = true;
            }
        }
    }

    @Override protected void initToolbar() {
        Toolbar actionBar = getToolbar();
        actionBar.setTitle(R.string.order_detail_title);
        actionBar.setNavigationIcon(R.drawable.ic_action_remove_white);
        actionBar.setNavigationOnClickListener(new OrderDetailBackListener(this));
    }

    @Override public void onTitleChanged(String title) {

    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("from_push", fromPush);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the page and the refresh flag untouched.
        if (resultCode == RESULT_OK) {
            onOrderChanged();
        }
    }

    /**
     * The page reloads only when the web wrapper exists, but the refresh flag is set either way so
     * the caller still hears of the change.
     */
    @SuppressWarnings("deprecation") private void onOrderChanged() {
        if (getWeb() != null) {
            getWeb().getWebView().reload();
        }
        shouldRefresh = true;
    }

    /**
     * Every exit that goes through finish, including back, passes the pending refresh on to the
     * caller.
     */
    @Override public void finish() {
        if (shouldRefresh) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override public void onBackPressed() {
        // The main tab is started before finishing, so a push-opened detail does not leave the
        // user outside the app.
        if (fromPush) {
            returnToMainTab();
        }
        finish();
    }

    private void returnToMainTab() {
        Intent intent = new Intent(OrderDetailActivity.this, TabMainActivity.class);
        // CLEAR_TOP brings an existing TabMainActivity to the front by clearing the activities
        // above it; "create_tab_main" is passed as false.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("create_tab_main", false);
        startActivity(intent);
    }

    @SuppressWarnings("deprecation") @Override public void onPageLoaded(WebView view, YouzanWeb yzWeb) {
        if (getWeb() != null) {
            getWeb().getBridge().register(new WebPageLoadListener(this));
        }
    }

    private void openGoodsDetail(final String goodsUrl) {
        YouzanWeb.create(this).addUrl(goodsUrl).startActivity(OrderGoodsDetailActivity.class);
    }
}
