/*
 * Adapts an X5 WebResourceRequest to UriProvider, exposing only the request's URL as a Uri;
 * X5WebComponent wraps each override request with it.
 */
package com.youzan.mobile.support.impl.web.web.x5;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.youzan.mobile.uri.UriProvider;

public final class WebResourceRequestWrapper implements UriProvider {
    private final WebResourceRequest request;

    @Override
    public Uri getUri() {
        return request.getUrl();
    }

    /**
     * The request is stored as given; X5WebComponent only wraps requests it has already checked
     * for null.
     */
    public WebResourceRequestWrapper(WebResourceRequest request) {
        this.request = request;
    }
}
