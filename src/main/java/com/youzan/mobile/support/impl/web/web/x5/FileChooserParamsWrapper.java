/*
 * Holds the X5 file chooser parameters behind the Linkable type; X5WebComponent passes one to the
 * chrome client's onShowFileChooser.
 */
package com.youzan.mobile.support.impl.web.web.x5;

import com.tencent.smtt.sdk.WebChromeClient;
import com.youzan.mobile.uri.Linkable;

public final class FileChooserParamsWrapper implements Linkable {
    private final WebChromeClient.FileChooserParams params;

    public FileChooserParamsWrapper(WebChromeClient.FileChooserParams params) {
        this.params = params;
    }
}
