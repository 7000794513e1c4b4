/*
 * Lists the kinds of network connection, each carrying a short string label that getValue returns.
 */
package com.youzan.mobile.growinganalytics.b;

/**
 * The network type
 */
public enum NetworkType {
    WIFI("wifi"),
    MOBILE("mobile"),
    MOBILE_2G("2G"),
    MOBILE_3G("3G"),
    MOBILE_4G("4G"),
    UNKNOWN("unknown"),
    NO_PERMISSION("no_permission");

    private final String value;

    NetworkType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
