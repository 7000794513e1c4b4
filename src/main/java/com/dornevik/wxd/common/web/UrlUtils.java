package com.dornevik.wxd.common.web;

import android.text.TextUtils;

import com.dornevik.wxd.common.webrouter.UrlParams;

import java.util.regex.Pattern;

/**
 * Url helpers for links handed to the web pages.
 */
public final class UrlUtils {

    private static final Pattern SCHEME_PATTERN = Pattern.compile("(?i)^[a-z][a-z0-9+.\\-]*:");

    /**
     * Gives a link without a scheme (e.g. "//h5.example/x" or "h5.example/x") the https scheme;
     * empty links and links with a scheme are returned as they are.
     */
    public static String normalize(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String result = url.trim();
        if (SCHEME_PATTERN.matcher(result).find()) {
            return result;
        }
        if (result.startsWith("//")) {
            return "https:" + result;
        }
        return "https://" + result;
    }

    public static String appendParam(String url, String key, String value) {
        return UrlParams.appendParam(url, key, value);
    }

    private UrlUtils() {
    }
}
