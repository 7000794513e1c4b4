package com.dornevik.wxd.stub;

/** The stand-in server's endpoints for sign-in, sign-up, captcha, country codes, mobile and password changes. */
final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
