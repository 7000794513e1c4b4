/*
 * Gathers the app's client credentials and third-party platform keys in one place. Each is read
 * once from ZanSecurity by its key name when the class is first loaded.
 */
package com.dornevik.wxd.common;

import com.youzan.mobile.security.ZanSecurity;

/**
 * 一些app key统一在这里
 */
public class AppKeys {

    public static final String clientId = ZanSecurity.getSecString("CLIENT_ID");
    public static final String clientSecret = ZanSecurity.getSecString("CLIENT_SECRET");

    /**
     * Unlike the two final fields above, these are non-final statics, so any code can reassign
     * them at runtime.
     */
    public static String yzAppId = ZanSecurity.getSecString("YZ_APP_ID");
    public static String yzAppSecret = ZanSecurity.getSecString("YZ_APP_SECRET");

    public static String appKeyWechat = ZanSecurity.getSecString("APP_KEY_WECHAT");
    public static String appKeyWeibo = ZanSecurity.getSecString("APP_KEY_WEIBO");
    public static String appKeyQq = ZanSecurity.getSecString("APP_KEY_QQ");

}
