/*
 * Helpers for URLs and errors: a host check that looks like IPv4, conversion of a dev server URL
 * to its websocket address, and recognition of certain auth error codes in a JSON error object.
 */
package com.youzan.weex.util;

import android.text.TextUtils;

import com.youzan.weex.WeexLogger;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {
    public static boolean isIpAddress(String url) {
        URL validUrl;
        try {
            validUrl = new URL(url);
        } catch (MalformedURLException e) {
            return false;
        }

        String host = validUrl.getHost();

        String[] strs = host.split("\\.");
        if (strs.length == 4 && TextUtils.isDigitsOnly(strs[3])) {
            return true;
        }
        return false;
    }

    public static String toWebSocketUrl(String devServer) {
        URL url;
        try {
            url = new URL(devServer);
        } catch (MalformedURLException e) {
            return devServer;
        }

        String wsUrl = "ws://" + url.getHost() + ":" + url.getPort() + "/sockjs-node/websocket";
        return wsUrl;
    }

    public static boolean isAuthError(com.alibaba.fastjson.JSONObject errorObject) {
        if (errorObject == null) {
            return false;
        }
        try {
            int code = errorObject.getIntValue("code");
            return (code == 40009 || code == 40010 || code == 40011);
        } catch (Exception e) {
            WeexLogger.logException(e);
        }
        return false;
    }
}
