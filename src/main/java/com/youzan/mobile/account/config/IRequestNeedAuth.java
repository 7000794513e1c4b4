package com.youzan.mobile.account.config;

import okhttp3.Request;

/**
 * Decides whether a request gets the access_token query parameter.
 */
public interface IRequestNeedAuth {
    boolean appendTokenQueryParameters(Request request);
}
