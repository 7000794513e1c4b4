package com.youzan.webview.host;

import java.util.Map;

/**
 * What the hosting app hands the web library: its access token, the headers its requests carry,
 * and where the library's events are tracked.
 */
public interface WebHostDelegate {

    String getAccessTokenForUrl(String url);

    String getAccessToken();

    void fillHeaders(String url, Map<String, String> headers);

    void trackEvent(String eventType, String appId, Map<String, String> props);
}
