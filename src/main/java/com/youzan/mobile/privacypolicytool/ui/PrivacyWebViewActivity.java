/*
 * Shows a web page inside a WebPageFragment obtained from the WebContainer registered in
 * SupportRegistry, under the inherited navigation bar. The URL comes from the intent extra or,
 * failing that, from the url query parameter of the intent data. Title changes from the page
 * update the bar, except for two known policy pages that get fixed titles. Back presses step back
 * through the page history before finishing.
 */
package com.youzan.mobile.privacypolicytool.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.dornevik.wxd.R;
import com.youzan.mobile.registry.SupportRegistry;
import com.youzan.mobile.webview.client.WebContainer;
import com.youzan.mobile.webview.client.WebPageFragment;
import com.youzan.mobile.webview.client.WebViewCallbackAdapter;
import com.youzan.mobile.webview.client.WebViewHost;
import com.youzan.retail.ui.widget.YZNavigationBar;

import kotlin.text.StringsKt;

public final class PrivacyWebViewActivity extends BackableActivity {

    public static final String INTENT_EXTRA_URL = "webview_link_url";
    public static final Companion Companion = new Companion();
    private WebPageFragment webViewDelegate;
    private String url;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_sdk_activity_privacy_webview);
        // When no WebContainer is registered, webViewDelegate stays null and every later step that
        // needs it is skipped.
        WebContainer webContainer = SupportRegistry.companion.get(WebContainer.class);

        // get web view fragment
        webViewDelegate = null;
        if (webContainer != null) {
            webViewDelegate = webContainer.getFragment();
        }
        Intent intent = getIntent();
        if (intent != null) {
            url = getIntent().getStringExtra(INTENT_EXTRA_URL);
            // This fallback serves launches by URI, and a non-empty extra always wins. The query
            // value is decoded by getQueryParameter and then decoded once more by Uri.decode.
            if (TextUtils.isEmpty(url) && intent.getData() != null) {
                url = Uri.decode(intent.getData().getQueryParameter("url"));
            }
        }
        if (webViewDelegate != null) {
            webViewDelegate.setCallback(new WebViewCallbackAdapter() {
                @Override public void onAttach(WebViewHost holder) {
                }

                // Checks for a case-sensitive substring in the launch url, not in the page's
                // current address, so a fixed title stays for every title change in that activity.
                @Override public void onTitleChanged(String s) {
                    if (StringsKt.contains(url, "https://www.company.example/intro/rule/detail?alias=132atyi19&pageType=rules", false)) {
                        YZNavigationBar navigationBar = getNavigationBar();
                        if (navigationBar != null) {
                            navigationBar.setTitle("隐私政策");
                        }
                    } else if (StringsKt.contains(url, "https://www.company.example/intro/rule/detail?alias=4f234e2f&pageType=rules", false)) {
                        YZNavigationBar navigationBar = getNavigationBar();
                        if (navigationBar != null) {
                            navigationBar.setTitle("用户协议");
                        }
                    } else {
                        YZNavigationBar navigationBar = getNavigationBar();
                        if (navigationBar != null) {
                            navigationBar.setTitle(s);
                        }
                    }
                }
            });
        }
        if (webViewDelegate != null) {
            webViewDelegate.loadUrl(url);
        }
        if (webViewDelegate != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            // Places the web fragment into the fragment_container that setContentView inflated
            // above.
            webViewDelegate.showFragment(supportFragmentManager, R.id.fragment_container);
        }
        YZNavigationBar navigationBar = getNavigationBar();
        if (navigationBar != null) {
            // Limits the title to a width of 8 ems.
            navigationBar.setTitleMaxEms(8);
        }
    }

    /**
     * Goes back in the web history while that is possible and finishes otherwise. When no web
     * fragment was obtained, it does nothing. The bar's back button also reaches this method
     * through backPressSafely.
     */
    @Override public void onBackPressed() {
        if (webViewDelegate != null) {
            if (webViewDelegate.canGoBack()) {
                webViewDelegate.goBack();
            } else {
                finish();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
