/*
 * A web view that reports each scroll change to one optional ScrollListener, which
 * setWebOnScrollChangedListener sets or replaces.
 */
package com.youzan.mobile.support.impl.web.web.system;

import android.content.Context;

import com.youzan.mobile.webview.client.ScrollListener;
import com.youzan.systemweb.YZBaseWebView;

public final class SystemWebView extends YZBaseWebView {

    private ScrollListener scrollListener;

    public SystemWebView(Context context) {
        super(context);
    }

    public final void setWebOnScrollChangedListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent handles the scroll first; the listener then gets the new and old offsets as
        // they are.
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollListener != null) {
            ScrollListener scrollListener = this.scrollListener;
            if (scrollListener != null) {
                scrollListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

}
