/*
 * Web view abstraction that extends PageStateListener with attaching a Context, exposing its
 * Android View, loading a Uri, setting both client callbacks and receiving file Uris.
 */
package com.youzan.mobile.webview.client;

import android.content.Context;
import android.net.Uri;
import android.view.View;

public interface WebViewHost extends PageStateListener {
    void attachContext(Context context);

    View getView();

    void loadUri(Uri uri);

    void setChromeClient(WebChromeClient2 webChromeClient2);

    void setFilePaths(Uri[] uris);

    void setWebViewClient(WebViewClient2 webViewClient2);
}
