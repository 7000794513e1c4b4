/*
 * Callbacks for page title, load progress and file-chooser requests raised while a web page is
 * shown.
 */
package com.dornevik.wxd.web.api;

public interface WebChromeCallback {

    void onReceivedTitle(WebPage webPage, String title);

    void onProgressChanged(WebPage webPage, int progress);

    boolean onShowFileChooser();

    void openFileChooser(String acceptType, String capture);
}
