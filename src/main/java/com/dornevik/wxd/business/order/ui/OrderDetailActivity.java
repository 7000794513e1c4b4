/*
 * Hosts the order detail web page on BaseWebActivity, with a fixed toolbar title and a close
 * button. When a launched screen returns RESULT_OK, the page reloads and finish later reports
 * RESULT_OK to this activity's caller. The first page that finishes loading is taken as the order
 * page, and any later finished load with a different URL opens in OrderGoodsDetailActivity. When
 * started with the "from_push" extra, leaving goes through TabMainActivity first, and the flag
 * survives recreation through saved state.
 */
package com.dornevik.wxd.business.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.main.TabMainActivity;
import com.dornevik.wxd.business.web.yzweb.BaseWebActivity;
import com.dornevik.wxd.business.web.yzweb.WebPageEvents;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.utils.ActivityUtils;
import com.tencent.smtt.sdk.p;

public class OrderDetailActivity extends BaseWebActivity {
    /**
     * True when the intent had a "from_push" extra with any value; restored from saved state on
     * recreation.
     */
    private boolean fromPush = false;
    /**
     * Set once a child screen returns RESULT_OK, and read in finish.
     */
    private boolean resultOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.applyStyle(this, 2);
        ActivityUtils.applyStyle(this, 8);
        if (savedInstanceState != null) {
            fromPush = savedInstanceState.getBoolean("from_push");
        } else if (getIntent().hasExtra("from_push")) {
            fromPush = true;
        }
    }

    @Override
    protected void initToolbar() {

        Toolbar toolbar = getToolbar();
        toolbar.setTitle(R.string.order_detail_title);
        toolbar.setNavigationIcon(R.mipmap.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("from_push", fromPush);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            notifyOrderChanged();
        }
    }

    private void notifyOrderChanged() {
        if (getWebFragment() != null) {
            getWebFragment().getWebPage().refresh();
        }
        // Set even when there is no web fragment, so the caller still learns that the order
        // changed.
        resultOk = true;
    }

    @Override
    public void finish() {
        // setResult has to come before super.finish for the result to reach the caller.
        if (resultOk) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // From a push, TabMainActivity is started with CLEAR_TOP, which clears activities above an
        // existing instance, and then this activity finishes.
        if (fromPush) {
            openHomeTab();
        }

        finish();
    }

    private void openHomeTab() {
        Intent intent = new Intent(this, TabMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("create_tab_main", false);
        startActivity(intent);
    }

    @Override
    public void onWebViewReady(p webView, YouzanWeb webPage) {

        if (getWebFragment() != null) {
            // Finished page loads other than the order page open the loaded URL in the goods
            // detail screen.
            getWebFragment().getPageEvents().addPageLoadListener(new WebPageEvents.PageLoadListener() {
                // State held by this listener: the first finished URL, treated as the order page;
                // null until then.
                private String orderPageUrl;

                @Override
                public void onPageFinished(p webView, String url) {
                    if (orderPageUrl == null) {
                        orderPageUrl = url;
                        return;
                    }
                    // Repeated finishes of the order page URL are ignored.
                    if (orderPageUrl.equals(url)) {
                        return;
                    }

                    //商品详情，跳转到商品详情页
                    openOrderGoodsDetail(url);
                }
            });
        }
    }

    /**
     * @param url 商品详情跳转链接
     */
    private void openOrderGoodsDetail(String url) {
        // Opens the URL in OrderGoodsDetailActivity with the web toolbar turned off; that activity
        // builds its own title and supplier button in initToolbar.
        YouzanWeb.create(this)
                .setUrl(url)
                .setShowToolbar(false)
                .start(OrderGoodsDetailActivity.class);
    }

    /**
     * Left empty, so page titles never replace the title set in initToolbar.
     */
    @Override
    public void setActionBarTitle(String title) {

    }
}
