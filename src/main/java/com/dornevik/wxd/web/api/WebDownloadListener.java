/*
 * Receives the url and HTTP details of a download a web page starts.
 */
package com.dornevik.wxd.web.api;

public interface WebDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition,
                         String mimetype, long contentLength);
}
