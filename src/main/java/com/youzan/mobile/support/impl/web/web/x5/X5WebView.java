/*
 * Extends YZBaseWebView to pass every scroll change on to at most one ScrollListener. Setting a
 * listener replaces the previous one, and null stops the forwarding. The base class handles the
 * scroll first, then the listener receives the new and old offsets.
 */
package com.youzan.mobile.support.impl.web.web.x5;

import android.content.Context;

import com.youzan.mobile.webview.client.ScrollListener;
import com.youzan.x5web.YZBaseWebView;

public final class X5WebView extends YZBaseWebView {
    private ScrollListener scrollListener;

    public X5WebView(Context context) {
        super(context);
    }

    public final void setWebOnScrollChangedListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
