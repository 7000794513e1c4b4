package com.dornevik.wxd.utils.webutil.jsbridge;

import android.webkit.WebView;

import com.dornevik.wxd.utils.webutil.api.YouzanJsRequest;

/**
 * JS接口
 */
public interface YouzanJsCompactInterface {

    /**
     * Gets the request data.
     *
     * @param webView the WebView
     * @param data    the data
     */
    public void getData(WebView webView, String data);

    /**
     * Put the request data.
     *
     * @param webView the WebView
     * @param data    the data
     */
    public void putData(WebView webView, String data);

    /**
     * Goto the webview layer convenience callback.
     *
     * @param webView the WebView
     * @param data    the data
     */
    public void gotoWebview(WebView webView, String data);

    /**
     * Goto the native layer convenience callback.
     *
     * @param webView the WebView
     * @param data    the data
     */
    public void gotoNative(WebView webView, String data);

    /**
     * Execute javascript callback.
     *
     * @param webView the WebView
     * @param data    the data
     */
    public void doAction(WebView webView, String data);

    /**
     * Request handlers grouped by the bridge entry that dispatches to them; each receives the
     * calling WebView and the parsed request.
     */
    public static interface JsDataHandler {
        public void handleDataA(WebView webview, YouzanJsRequest yzRequest);

        public void handleDataB(WebView webview, YouzanJsRequest yzRequest);

        public void handleDataC(WebView webview, YouzanJsRequest yzRequest);

        public void handleDataD(WebView webview, YouzanJsRequest yzRequest);

        public void handleDataE(WebView webview, YouzanJsRequest yzRequest);

        public void handleDataF(WebView webview, YouzanJsRequest yzRequest);
    }

    /**
     * Handlers for navigation requests, taking the same WebView and request arguments as the data
     * handlers.
     */
    public static interface JsNavigationHandler {
        public void handleRequestA(WebView webview, YouzanJsRequest yzRequest);

        public void handleRequestB(WebView webview, YouzanJsRequest yzRequest);

        public void handleRequestC(WebView webview, YouzanJsRequest yzRequest);

        public void handleRequestD(WebView webview, YouzanJsRequest yzRequest);

        public void handleRequestE(WebView webview, YouzanJsRequest yzRequest);

        public void handleRequestF(WebView webview, YouzanJsRequest yzRequest);

        public void handleRequestG(WebView webview, YouzanJsRequest yzRequest);
    }

    /**
     * Handlers for action requests arriving through doAction.
     */
    public static interface JsActionHandler {
        public void handleActionA(WebView webview, YouzanJsRequest yzRequest);

        public void handleActionB(WebView webview, YouzanJsRequest yzRequest);

        public void handleActionC(WebView webview, YouzanJsRequest yzRequest);
    }
}
