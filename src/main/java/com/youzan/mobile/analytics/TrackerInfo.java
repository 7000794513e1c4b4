package com.youzan.mobile.analytics;

import android.content.Context;
import android.provider.Settings;

/** The device the events come from; its text form is the device id. */
public final class TrackerInfo {
    private final String deviceId;

    private TrackerInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public static TrackerInfo create(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new TrackerInfo(id == null ? "" : id);
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return deviceId;
    }
}
