/*
 * Shows a supplier web page inside a toolbar that adds a search button and a close icon. start
 * packs the URL into a WebConfig extra, which onCreate reads back to start the web fragment. When
 * the page is ready, the supplier id is read from the URL's query string; the search button later
 * passes it on. On finish, a refresh result is returned if setNeedRefresh(true) was called.
 */
package com.dornevik.wxd.market.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseWebActivity;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.ui.search.GoodsSearchActivity;
import com.dornevik.wxd.web.api.WebLifecycleListener;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.api.entity.WebConfig;

/**
 * 供应商网页，标题栏多一个搜索按钮
 */
public class TrendSupplierActivity extends BaseWebActivity implements WebLifecycleListener {
    private View toolbarView;
    /**
     * Stays null until onWebReady finds a supplier_kdt_id query parameter, so a search started
     * earlier sends null.
     */
    private String supplierKdtId;

    /**
     * Despite its name, this is passed to setResult as the result code, not as a request code.
     */
    public static final int SUPPLIER_REFRESH_RESUEST_CODE = 102;

    private boolean needRefresh = false;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, TrendSupplierActivity.class);
        intent.putExtra("web_fragment_config", WebConfig.forUrl(url));
        context.startActivity(intent);
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        // The inflated view is kept so that onWebTitleGet can later find the title text inside it.
        toolbarView = getLayoutInflater().inflate(R.layout.toolbar_with_icon, null);
        toolbar.addView(toolbarView);

        Button actionBtn = (Button) toolbarView.findViewById(R.id.actionbar_single_menu_item_btn);
        ImageView actionIcon = (ImageView) toolbarView.findViewById(R.id.actionbar_single_menu_item_img);
        actionIcon.setBackgroundResource(R.drawable.ic_action_search);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(TrendSupplierActivity.this, GoodsSearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("SEARCH_TYPE", 161);
                intent.putExtra("SUPPLIER_KDT_ID", supplierKdtId);
                startActivity(intent);
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The close icon goes through the overridden finish, so the refresh result is
                // still set.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        startWebFragment(WebConfig.fromIntent(getIntent()), R.id.activity_toolbar_fragment_container);
        // Passes this activity, which implements WebLifecycleListener, to setJsBridge.
        setJsBridge(this);
    }

    @Override
    public void onWebReady(WebPage wp, WebConfig msg) {
        // Example: a URL ending in "?supplier_kdt_id=42" sets supplierKdtId to "42"; an empty URL
        // leaves the previous value in place.
        if (!StringUtils.isEmpty(msg.url)) {
            Uri uri = Uri.parse(msg.url);
            supplierKdtId = uri.getQueryParameter("supplier_kdt_id");
        }
    }

    @Override
    public void onWebTitleGet(String title) {
        // Relies on initToolbar having set toolbarView; the null check covers a layout without the
        // title text view.
        TextView tv = (TextView) toolbarView.findViewById(R.id.actionbar_text);
        if (null != tv) {
            tv.setText(title);
        }
    }

    @Override
    public void onWebResume(WebPage wp) {

    }

    @Override
    public void onWebPause(WebPage wp) {

    }


    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public void finish() {
        // When no refresh was requested, no result is set here, so the caller receives the
        // platform default.
        if(needRefresh) {
            setResult(SUPPLIER_REFRESH_RESUEST_CODE);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of super, so the back key closes the page and still
        // reports the refresh result.
        finish();
    }
}
