/*
 * Holds the provider path segments for NewAccountService.loginByThird, read through getters on a
 * single shared instance.
 */
package com.youzan.mobile.account.remote.services;

public final class ThirdLoginType {
    /**
     * Eager singleton; the constructor is private, so this is the only instance.
     */
    public static final ThirdLoginType INSTANCE = new ThirdLoginType();

    private static String THIRD_TYPE_WEIXIN = "weixin";

    private static String THIRD_TYPE_KUAISHOU = "kuaishou";

    public final String getTHIRD_TYPE_WEIXIN() {
        return THIRD_TYPE_WEIXIN;
    }

    public final String getTHIRD_TYPE_KUAISHOU() {
        return THIRD_TYPE_KUAISHOU;
    }

    private ThirdLoginType() {

    }
}
