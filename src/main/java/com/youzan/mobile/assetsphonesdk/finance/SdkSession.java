/*
 * Holds the signed-in user's session for the SDK in static fields behind a singleton, so every
 * caller reads the same process-wide values. init must run first. It records the app, the ids, the
 * access URI and the phone, then hands the access token to the WeexSdk for that URI and sends it
 * an event carrying ktdId.
 */
package com.youzan.mobile.assetsphonesdk.finance;

import android.app.Application;

import com.youzan.weex.WeexSdk;

import java.util.HashMap;
import java.util.Map;

public final class SdkSession {

    public static final SdkSession INSTANCE = new SdkSession();

    public static Application app;

    private static long userId;

    private static long ktdId;

    private static Map<String, ? extends Object> extras = new HashMap<>();

    /**
     * These start as empty strings, so getAccessUri and getPhone return "" rather than null before
     * init.
     */
    private static String accessUri = "";

    private static String phone = "";

    public final long getUserId() {
        return userId;
    }

    public final String getAccessUri() {
        return accessUri;
    }

    public final String getPhone() {
        return phone;
    }

    private SdkSession() {
    }

    /**
     * @param app         application instance
     * @param accessToken access token
     * @param ktdId       ktd id
     * @param userId      user id
     * @param uri         access uri
     * @param phone       phone number
     */
    public final void init(Application app, String accessToken, long ktdId, long userId, String uri, String phone) {
        SdkSession.app = app;
        SdkSession.userId = userId;
        SdkSession.ktdId = ktdId;
        SdkSession.accessUri = uri;
        SdkSession.phone = phone;


        WeexSdk weexSdk = WeexSdk.getInstance(uri);
        // The token is passed only to WeexSdk and is not kept in this class.
        weexSdk.setOverrideAccessToken(accessToken);
        Map<String, Object> map = new HashMap<>();
        map.put("ktdId", ktdId);
        weexSdk.sendEventWithParams("1.0.0", map);
    }
}
