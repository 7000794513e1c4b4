/*
 * Deprecated mutable holder for a page load progress value, starting at 0 and only settable.
 */
package com.dornevik.wxd.web.model;

/**
 * 代表{@link android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView, int)}中的progress
 *
 */
@Deprecated
public class ProgressHolder {
    private int progress = 0;

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
