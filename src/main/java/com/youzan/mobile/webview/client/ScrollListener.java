/*
 * Receives the new and previous scroll offsets, horizontal value first and then vertical.
 */
package com.youzan.mobile.webview.client;

public interface ScrollListener {
    void onScrollChanged(int left, int top, int oldLeft, int oldTop);
}
