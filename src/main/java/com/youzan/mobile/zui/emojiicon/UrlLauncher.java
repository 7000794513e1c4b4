package com.youzan.mobile.zui.emojiicon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlLauncher {

    public static void openInWebView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                new Uri.Builder().scheme("wsc").authority("webview")
                        .appendQueryParameter("url", Uri.encode(url)).build());
        // Throws ActivityNotFoundException when no activity handles the wsc scheme.
        context.startActivity(intent);
    }
}
