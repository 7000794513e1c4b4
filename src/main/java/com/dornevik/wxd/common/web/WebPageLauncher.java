package com.dornevik.wxd.common.web;

import android.content.Context;
import android.text.TextUtils;

import com.dornevik.wxd.common.webrouter.WebRouter;

/**
 * Opens a link in the app's web page.
 */
public final class WebPageLauncher {

    public static void open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        WebRouter.openUrl(context, url);
    }

    private WebPageLauncher() {
    }
}
