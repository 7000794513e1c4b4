package com.youzan.systemweb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.youzan.jsbridge.JsBridgeManager;

/**
 * System web view with the JS bridge attached under {@link JsBridgeManager#INTERFACE_NAME}.
 */
public class YZBaseWebView extends WebView {

    private final JsBridgeManager jsBridgeManager = new JsBridgeManager();

    public YZBaseWebView(Context context) {
        super(context);
        init();
    }

    public YZBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(jsBridgeManager, JsBridgeManager.INTERFACE_NAME);
    }

    public JsBridgeManager getJsBridgeManager() {
        return jsBridgeManager;
    }
}
