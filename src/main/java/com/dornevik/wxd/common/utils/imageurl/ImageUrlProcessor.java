/*
 * Rewrites image URIs from two specific CDN hosts by deleting the text "!160x160.jpg" from the
 * whole URI string, and returns every other URI unchanged.
 */
package com.dornevik.wxd.common.utils.imageurl;

import android.net.Uri;
import android.text.TextUtils;

import com.youzan.yzimg.processor.UriProcessor;

public class ImageUrlProcessor extends UriProcessor {

    @Override
    public Uri process(Uri uri) throws Exception {
        String host = uri.getHost();
        if (TextUtils.equals(host, "cdn-one.example")
                || TextUtils.equals(host, "cdn-two.example")) {
            return Uri.parse(uri
                    .toString().replace("!160x160.jpg", ""));
        } else {
            return uri;
        }
    }
}
