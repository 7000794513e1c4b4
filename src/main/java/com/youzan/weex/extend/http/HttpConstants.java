package com.youzan.weex.extend.http;

/**
 * Defaults of the Weex http adapter.
 */
public final class HttpConstants {

    public static final String DEFAULT_METHOD = "GET";

    public static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=utf-8";

    private HttpConstants() {
    }
}
