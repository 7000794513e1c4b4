package com.youzan.x5web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.JsBridgeManager;
import com.youzan.webview.host.WebHostDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * X5 web view with the JS bridge attached under {@link JsBridgeManager#INTERFACE_NAME}; pages it
 * loads carry the headers the host's delegate fills.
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

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(jsBridgeManager, JsBridgeManager.INTERFACE_NAME);
    }

    public JsBridgeManager getJsBridgeManager() {
        return jsBridgeManager;
    }

    @Override
    public void loadUrl(String url) {
        WebHostDelegate delegate = X5WebEnvironment.getHostDelegate();
        if (delegate != null && url != null && url.startsWith("http")) {
            Map<String, String> headers = new HashMap<>();
            delegate.fillHeaders(url, headers);
            if (!headers.isEmpty()) {
                super.loadUrl(url, headers);
                return;
            }
        }
        super.loadUrl(url);
    }
}
