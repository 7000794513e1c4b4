/*
 * Checks whether a URL's host is one of the listed hosts or a subdomain of one, ignoring case.
 */
package com.dornevik.wxd.web;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Locale;

public class HostWhitelist {

    public static final ArrayList<String> allowedHosts = new ArrayList<>(5);
    static {
        allowedHosts.add("v.qq.com");

    }

    public static boolean isAllowed(final String url) {
        Boolean allowed = false;
        // A null URL, or a URL with no host, returns false.
        if (url == null) {
            return allowed;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return allowed;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String all : allowedHosts) {
            String allowedHost = all.toLowerCase(Locale.ROOT);
            // The dot prefix is required for a subdomain match. "m.v.qq.com" passes, while
            // "xv.qq.com" fails.
            if (host.equals(allowedHost) || host.endsWith("." + allowedHost)) {
                allowed = true;
                break;
            }
        }

        return allowed;
    }
}
