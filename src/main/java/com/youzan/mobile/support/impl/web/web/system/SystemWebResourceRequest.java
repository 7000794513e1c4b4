/*
 * Exposes a platform web resource request through UriProvider; getUri reads the request's URL on
 * each call and needs a non-null request.
 */
package com.youzan.mobile.support.impl.web.web.system;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import com.youzan.mobile.uri.UriProvider;

public final class SystemWebResourceRequest implements UriProvider {

    private final WebResourceRequest request;

    public SystemWebResourceRequest(WebResourceRequest request) {
        this.request = request;
    }

    @Override
    public Uri getUri() {
        return this.request.getUrl();
    }

}
