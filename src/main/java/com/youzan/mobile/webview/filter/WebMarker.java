/*
 * Empty marker type that shouldIntercept in WebRequestFilter accepts to tag a request.
 */
package com.youzan.mobile.webview.filter;

public interface WebMarker {
}
