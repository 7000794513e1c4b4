/*
 * Builds a javascript: URL that assigns the current session access token to a page variable named
 * accessToken.
 */
package com.dornevik.wxd.web;

import com.dornevik.wxd.common.session.UserSession;

public class AccessTokenScript {

    public static String buildScript() {
        return String.format("%s:var %s='%s';", "javascript", "accessToken", UserSession.getAccessToken());
    }
}
