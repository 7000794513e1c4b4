/*
 * Contract for the web object: it builds and exposes the web view and accepts client, chrome,
 * download and load listeners. It carries string parameters by key and receives files the user
 * chose, single or multiple. Navigation comes from WebNavigator.
 */
package com.dornevik.wxd.web.api;

import android.content.Context;
import android.net.Uri;
import android.view.View;

/**
 * 核心web对象
 */

public interface WebPage extends WebNavigator {

    void applyJSBridge();

    void setBlockNetworkImage(boolean block);

    void onFileChooseResult(Uri path);

    void onFileChooseResults(Uri[] paths);

    View getWebViewInstance(Context context);

    void destroy();

    void setWebViewClient(WebClientCallback webClientCallback);

    void setDownloadListener(WebDownloadListener downloadListener);

    void addWebLoadListener(WebLoadListener webLoadListener);

    void setWebViewChromeClient(WebChromeCallback webChromeCallback);

    void reloadOnce();

    String getUrl();

    void putParams(String key, String val);

    String getParams(String key);

    void stopLoading();

    Context getContext();

    int getWebScrollY();

    View getWebView();
}
