/*
 * Holds the fixed settings for the login broadcast: the intent action, two extra keys and a set of
 * numeric error codes, all assigned in an instance initializer that runs before the constructor
 * body. The constructor only looks up the app-local LocalBroadcastManager for the given context.
 * The same action and extra keys appear as literals in ResponseErrorMapper.sendLoginBroadcast.
 */
package com.youzan.mobile.remote.login;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

public class LoginBroadcaster {
    private final String action;
    private final String messageKey;
    private final String detailKey;
    private final int errorCodeNotLoggedIn;
    private final int errorCodeTokenExpired;
    private final int errorCodeForbidden;
    private final int errorCodeKickedOut;
    private final int errorCodeDeviceChanged;
    private final int errorCodeSessionLocked;
    private final int errorCodeRetry;
    private LocalBroadcastManager broadcastManager;

    {
        this.action = "com.dornevik.account.action.LOGIN";
        this.messageKey = "extra_message";
        this.detailKey = "extra_detail";
        this.errorCodeNotLoggedIn = 5001;
        this.errorCodeTokenExpired = 4201;
        this.errorCodeForbidden = 4202;
        this.errorCodeKickedOut = 4203;
        this.errorCodeDeviceChanged = 4204;
        this.errorCodeSessionLocked = 4205;
        this.errorCodeRetry = 4206;
    }

    public LoginBroadcaster(Context context) {
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }
}
