package com.dornevik.wxd.common.account;

import com.dornevik.wxd.common.session.UserSession;

/**
 * The signed-in account's access token.
 */
public class WxdAccountManager {

    public static String getAccessToken() {
        return UserSession.getToken();
    }
}
