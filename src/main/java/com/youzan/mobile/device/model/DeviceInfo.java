package com.youzan.mobile.device.model;

import org.json.JSONException;
import org.json.JSONObject;

/** What is known of the device, in the JSON form the device report sends. */
public class DeviceInfo {
    private final String appVersion;
    private final String osName;
    private final String osVersion;
    private final String screenWidth;
    private final String screenHeight;
    private final String model;
    private final String device;
    private final String androidId;
    private final String imei;
    private final String manufacturer;
    private final String networkType;
    private final String ipAddress;
    private final String rdfp;
    private final String dfp;
    private String longitude;
    private String latitude;

    public DeviceInfo(String appVersion, String osName, String osVersion, String screenWidth, String screenHeight,
                      String model, String device, String androidId, String imei, String manufacturer,
                      String networkType, String ipAddress, String rdfp, String dfp) {
        this.appVersion = appVersion;
        this.osName = osName;
        this.osVersion = osVersion;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.model = model;
        this.device = device;
        this.androidId = androidId;
        this.imei = imei;
        this.manufacturer = manufacturer;
        this.networkType = networkType;
        this.ipAddress = ipAddress;
        this.rdfp = rdfp;
        this.dfp = dfp;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("app_version", appVersion);
            json.put("os_name", osName);
            json.put("os_version", osVersion);
            json.put("screen_width", screenWidth);
            json.put("screen_height", screenHeight);
            json.put("model", model);
            json.put("device", device);
            json.put("android_id", androidId);
            json.put("imei", imei);
            json.put("manufacturer", manufacturer);
            json.put("network_type", networkType);
            json.put("ip", ipAddress);
            json.put("rdfp", rdfp);
            json.put("dfp", dfp);
            json.put("longitude", longitude);
            json.put("latitude", latitude);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
