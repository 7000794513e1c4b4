/*
 * Web page screen with a toolbar that carries a search button and a close icon. Each time a page
 * finishes loading, onWebPageFinished reads the supplier_kdt_id query parameter of the loaded URL
 * into supplierKdtId. The search button passes that value on to GoodsSearchActivity, so a search
 * started here is scoped to whichever page loaded last. When the page's sign data is a
 * FollowersItem, the search entry is hidden. The close icon and the back key both go through
 * finish, which adds result code 102 when setShouldSetResult was turned on.
 */
package com.dornevik.wxd.business.market.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.market.entity.FollowersItem;
import com.dornevik.wxd.business.market.ui.search.GoodsSearchActivity;
import com.dornevik.wxd.business.web.yzweb.BaseWebActivity;
import com.dornevik.wxd.business.web.yzweb.WebViewController;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.tencent.smtt.sdk.p;

public class TrendSupplierActivity extends BaseWebActivity {
    private View toolbarView;
    private String supplierKdtId;
    /**
     * Off by default; when it is set through setShouldSetResult, finish reports result code 102 to
     * the caller.
     */
    private boolean shouldSetResult = false;

    @Override
    protected void initToolbar() {
        toolbar = getToolbar();

        // Kept in a field because onWebPageFinished and setTitle look up views inside it later, so
        // both depend on initToolbar having run first.
        toolbarView = getLayoutInflater().inflate(R.layout.toolbar_with_icon,
                null);
        toolbar.addView(toolbarView);
        Button menuBtn = (Button) toolbarView
                .findViewById(R.id.actionbar_single_menu_item_btn);
        ImageView menuIcon = (ImageView) toolbarView
                .findViewById(R.id.actionbar_single_menu_item_img);
        menuIcon.setBackgroundResource(R.drawable.ic_action_search);

        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                final Intent searchIntent = new Intent(getHostContext(),
                        GoodsSearchActivity.class);
                searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                searchIntent
                        .putExtra("SEARCH_TYPE", 161);
                // Before any page has finished loading, supplierKdtId is still null, so the search
                // screen opens with no supplier scope.
                searchIntent.putExtra("SUPPLIER_KDT_ID", supplierKdtId);
                startActivity(searchIntent);
            }
        });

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
    public void onWebPageFinished(p webView,
                                  YouzanWeb youzanWeb) {
        final WebViewController webViewController = this.getWebViewController();
        if (webViewController != null) {
            String url = webViewController.getWebView().getUrl();

            if (!StringUtils.isEmpty(url)) {
                // getQueryParameter returns null when the parameter is absent, so each finished
                // page overwrites the earlier id; e.g. a URL whose query has supplier_kdt_id=42
                // stores "42", and a following page without it stores null.
                supplierKdtId = Uri.parse(url).getQueryParameter(
                        "supplier_kdt_id");
            }
            Parcelable signData = youzanWeb.getSignData();
            if (signData != null && signData instanceof FollowersItem) {
                // 携带 FollowersItem 时隐藏搜索入口
                View rela = toolbarView
                        .findViewById(R.id.actionbar_single_menu_item_rela);
                if (rela != null) {
                    rela.setEnabled(false);
                    rela.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setTitle(String title) {
        // toolbarView is created in initToolbar, which must have run before any title arrives.
        TextView textView = (TextView) toolbarView
                .findViewById(R.id.actionbar_text);
        if (textView != null) {
            textView.setText(title);
        }

    }

    public void setShouldSetResult(boolean shouldSetResult) {
        this.shouldSetResult = shouldSetResult;
    }

    @Override
    public void finish() {
        if (shouldSetResult) {
            // Only set when requested; otherwise the caller receives the default result.
            setResult(102);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Routing back through finish makes the back key report the same result as the close icon.
        finish();
    }
}
