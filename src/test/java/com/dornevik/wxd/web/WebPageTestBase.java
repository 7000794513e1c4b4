package com.dornevik.wxd.web;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.web.webui.WxdWebActivity;
import com.youzan.jsbridge.JsBridgeManager;
import com.youzan.x5web.YZBaseWebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** An in-app web page opened as the app opens it, and the page's side of its JS bridge. */
public abstract class WebPageTestBase extends SellerTestBase {
    static final String PAGE = "https://h5.shop.example/v2/showcase/goods?alias=abc";

    protected ActivityController<WxdWebActivity> pageController;

    // --- the page, as the app opens it

    WxdWebActivity openPage(String url) throws Exception {
        openAsSeller();
        TabMainActivity main = launch(TabMainActivity.class);
        WebRouter.openUrl(main, url);
        idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        while (open != null && !WxdWebActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("web screen started", open);
        pageController = Robolectric.buildActivity(WxdWebActivity.class, open).setup();
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started before the page's own calls
        }
        return pageController.get();
    }

    static YZBaseWebView webView(Activity page) {
        return find(page.getWindow().getDecorView());
    }

    private static YZBaseWebView find(View view) {
        if (view instanceof YZBaseWebView) {
            return (YZBaseWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                YZBaseWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The system web view the X5 view runs on (no X5 core here). */
    static android.webkit.WebView inner(YZBaseWebView web) {
        return (android.webkit.WebView) web.getView();
    }

    static String lastLoaded(YZBaseWebView web) {
        return shadowOf(inner(web)).getLastLoadedUrl();
    }

    /** What the page's script reaches as window.YouzanJSBridgeNative. */
    static JsBridgeManager bridge(YZBaseWebView web) {
        return (JsBridgeManager) shadowOf(inner(web)).getJavascriptInterface(JsBridgeManager.INTERFACE_NAME);
    }
}
