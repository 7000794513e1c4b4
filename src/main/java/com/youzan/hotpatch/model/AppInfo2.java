/*
 * Holds the app and device identifiers sent with patch reports. ReportManager copies appKey,
 * deviceToken and appVersion into each report, and compares appVersion to decide whether a result
 * gets reported at all.
 */
package com.youzan.hotpatch.model;

import android.os.Build;

public class AppInfo2 {
    private String appKey;
    private String appVersion;
    /**
     * These are captured once per instance from the running OS, so systemVersion and deviceModel
     * have no setters and always describe the device the object was built on.
     */
    private final String systemVersion = String.valueOf(Build.VERSION.SDK_INT);
    private final String deviceModel = Build.MODEL;
    private String deviceId;
    private String channel;
    private String deviceToken;


    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceId(String deviceId){
        this.deviceId = deviceId;
    }
}
