/*
 * Callbacks for a WebPage's load start, finish and errors, plus shouldOverrideUrlLoading, whose
 * boolean decides url interception.
 */
package com.dornevik.wxd.web.api;

import android.graphics.Bitmap;

public interface WebClientCallback {
    void onPageStarted(WebPage webPage, String url, Bitmap favicon);

    void onReceivedError(WebPage webPage, int errorCode, String description, String failingUrl);

    boolean shouldOverrideUrlLoading(WebPage webPage, String url);

    void onPageFinished(WebPage webPage, String url);
}
