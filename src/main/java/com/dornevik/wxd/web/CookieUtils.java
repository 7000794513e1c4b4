/*
 * Helpers that connect the app session to the X5 WebView cookie store and to request headers.
 * fillRequestHeaders copies the stored cookie for a URL and the default user agent into a map the
 * caller supplies. syncSessionCookie writes a KDTSESSIONID cookie for two domains. toObjectMap
 * widens a string map so it can be passed to calls that take object values.
 */
package com.dornevik.wxd.web;

import android.content.Context;
import android.text.TextUtils;

import com.dornevik.wxd.common.utils.StringUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;

import java.util.HashMap;
import java.util.Map;

public class CookieUtils {

    public static void fillRequestHeaders(Context context, String url, Map<String, String> headers) {
        // If any input is missing, the headers map is left untouched.
        if (context == null || TextUtils.isEmpty(url) || headers == null) {
            return;
        }
        try {
            String cookie;
            // The cookie step and the User-Agent step sit in separate try blocks, so a failure
            // while reading cookies still lets the User-Agent be added.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // A Cookie header is added only when the store holds cookies for this URL. Any Cookie
            // entry already in the map is overwritten.
            if ((cookie = cookieManager.getCookie(url)) != null) {
                headers.put("Cookie", cookie);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        // set User-Agent
        try {
            String agent = WebSettings.getDefaultUserAgent(context);
            if (agent != null) {
                headers.put("User-Agent", agent);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    public static Map<String, Object> toObjectMap(Map<String, String> strMap) {
        // A null input gives null, not an empty map. The result is a new HashMap, so adding or
        // removing entries in one map does not change the other.
        if (strMap == null) {
            return null;
        }
        Map<String, Object> objMap = new HashMap<>();
        objMap.putAll(strMap);
        return objMap;
    }


    public static void syncSessionCookie(Context context, String sessionId) {
        // A null or empty sessionId writes nothing, so any earlier session cookie stays in place.
        if (!StringUtils.isEmpty(sessionId)) {
            try {
                CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                // The same KDTSESSIONID value is set for both domains, so pages on either domain
                // receive the session.
                cookieManager.setCookie(".store.example", String.format("KDTSESSIONID=%s", sessionId));
                cookieManager.setCookie(".mall.example", String.format("KDTSESSIONID=%s", sessionId));
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }

        }
    }


}
