/*
 * Marks a request as needing the access token when any segment of its URL path is exactly
 * oauthentry.
 */
package com.youzan.mobile.account.config;

import okhttp3.Request;

public class DefaultRequestNeedAuthHandler implements IRequestNeedAuth {

    @Override
    public boolean appendTokenQueryParameters(Request request) {
        return request.url().pathSegments().contains("oauthentry");
    }
}
