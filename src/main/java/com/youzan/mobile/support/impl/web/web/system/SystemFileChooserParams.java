/*
 * Wraps the platform file chooser parameters as a Linkable for clients that do not depend on the
 * system WebView.
 */
package com.youzan.mobile.support.impl.web.web.system;

import android.webkit.WebChromeClient;

import com.youzan.mobile.uri.Linkable;

public final class SystemFileChooserParams implements Linkable {

    private final WebChromeClient.FileChooserParams params;

    public SystemFileChooserParams(WebChromeClient.FileChooserParams params) {
        this.params = params;
    }

}
