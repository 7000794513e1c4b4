package com.youzan.mobile.account;

/**
 * Device information sent with account requests.
 */
public class AppInfo {
    public final String deviceId;
    public final String deviceType;

    public AppInfo(String deviceId, String deviceType) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }
}
