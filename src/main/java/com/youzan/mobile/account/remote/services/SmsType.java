/*
 * Holds the path segment strings that select the SMS flow in NewAccountService.sendSms, exposed
 * through getters on a single shared instance.
 */
package com.youzan.mobile.account.remote.services;

public final class SmsType {

    /**
     * Eager singleton; the private constructor below stops any other instance.
     */
    public static final SmsType INSTANCE = new SmsType();

    // 验证码登录
    private static String SMS_TYPE_LOGIN = "login";

    // 验证码注册
    private static String SMS_TYPE_REGISTER = "register";

    // 验证码更改密码
    private static String SMS_TYPE_REWRITE = "rewrite";

    // 验证码登录/注册
    private static String SMS_TYPE_LOGIN_AND_REGISTER = "login-and-register";

    public final String getSMS_TYPE_LOGIN() {
        return SMS_TYPE_LOGIN;
    }

    public final String getSMS_TYPE_REGISTER() {
        return SMS_TYPE_REGISTER;
    }

    public final String getSMS_TYPE_REWRITE() {
        return SMS_TYPE_REWRITE;
    }

    public final String getSMS_TYPE_LOGIN_AND_REGISTER() {
        return SMS_TYPE_LOGIN_AND_REGISTER;
    }

    /**
     * Private so that INSTANCE is the only way to reach the getters.
     */
    private SmsType() {

    }
}
