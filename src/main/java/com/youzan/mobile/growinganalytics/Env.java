/*
 * Holds app, OS, network, device, screen, IP, coordinate and identifier strings and renders them
 * as a compact JSON object with short keys. Equality and hashing cover all fourteen fields
 * null-safely, so two instances with the same values compare equal and hash alike.
 */
package com.youzan.mobile.growinganalytics;

import android.text.TextUtils;

/**
 * 环境属性
 */
public final class Env {

	private final String appVersion;
	private final String appChannel;
	private final String os;
	private final String osVersion;
	private final String networkType;
	private final String deviceType;
	private final int screenWidth;
	private final int screenHeight;
	private final String ip;
	private final String longitude;
	private final String latitude;

	private String dfp;
	private String rdfp;
	private String androidId;

	public Env(String appVersion,
			   String appChannel,
			   String os,
			   String osVersion,
			   String networkType,
			   String deviceType,
			   int screenWidth,
			   int screenHeight,
			   String ip,
			   String longitude,
			   String latitude,
			   String dfp,
			   String rdfp,
			   String androidId) {
		this.appVersion = appVersion;
		this.appChannel = appChannel;
		this.os = os;
		this.osVersion = osVersion;
		this.networkType = networkType;
		this.deviceType = deviceType;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.ip = ip;
		this.longitude = longitude;
		this.latitude = latitude;
		this.dfp = dfp;
		this.rdfp = rdfp;
		this.androidId = androidId;
	}

	public final String toJson() {
		// Built by plain concatenation with no escaping, so values must not contain quotes or
		// backslashes; a null field is written as the text null inside quotes, e.g. "ip":"null",
		// and screen sizes are quoted too, e.g. 1080 becomes "sw":"1080".
		String json = "{\"av\":\"" + appVersion
				+ "\",\"ac\":\"" + appChannel
				+ "\",\"os\":\"" + os
				+ "\",\"osv\":\"" + osVersion
				+ "\",\"net\":\"" + networkType
				+ "\",\"dt\":\"" + deviceType
				+ "\",\"sw\":\"" + screenWidth+ "\",\"sh\":\"" + screenHeight
				+ "\",\"ip\":\"" + ip
				+ "\",\"lng\":\"" + longitude
				+ "\",\"lat\":\"" + latitude
				+ "\",\"dfp\":\"" + dfp
				+ "\",\"rdfp\":\"" + rdfp
				+ "\",\"aid\":\"" + androidId + "\"}";
		return json;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof Env)) return false;
		Env env = (Env) other;
		// Strings compare through TextUtils.equals, which treats two nulls as equal, matching the
		// null-as-0 rule in hashCode.
		return TextUtils.equals(appVersion, env.appVersion)
				&& TextUtils.equals(appChannel, env.appChannel)
				&& TextUtils.equals(os, env.os)
				&& TextUtils.equals(osVersion, env.osVersion)
				&& TextUtils.equals(networkType, env.networkType)
				&& TextUtils.equals(deviceType, env.deviceType)
				&& screenWidth == env.screenWidth
				&& screenHeight == env.screenHeight
				&& TextUtils.equals(ip, env.ip)
				&& TextUtils.equals(longitude, env.longitude)
				&& TextUtils.equals(latitude, env.latitude)
				&& TextUtils.equals(dfp, env.dfp)
				&& TextUtils.equals(rdfp, env.rdfp)
				&& TextUtils.equals(androidId, env.androidId);
	}

	@Override
	public int hashCode() {
		// Folds the fields in the same order as equals with multiplier 31, a null string counting
		// as 0, so equal instances hash alike; int overflow simply wraps.
		int result = appVersion != null ? appVersion.hashCode() : 0;
		result = result * 31 + (appChannel != null ? appChannel.hashCode() : 0);
		result = result * 31 + (os != null ? os.hashCode() : 0);
		result = result * 31 + (osVersion != null ? osVersion.hashCode() : 0);
		result = result * 31 + (networkType != null ? networkType.hashCode() : 0);
		result = result * 31 + (deviceType != null ? deviceType.hashCode() : 0);
		result = result * 31 + screenWidth;
		result = result * 31 + screenHeight;
		result = result * 31 + (ip != null ? ip.hashCode() : 0);
		result = result * 31 + (longitude != null ? longitude.hashCode() : 0);
		result = result * 31 + (latitude != null ? latitude.hashCode() : 0);
		result = result * 31 + (dfp != null ? dfp.hashCode() : 0);
		result = result * 31 + (rdfp != null ? rdfp.hashCode() : 0);
		result = result * 31 + (androidId != null ? androidId.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Lists every field for logs; unlike toJson it uses the full field names and unquoted
		// values.
		return "Env(appVersion=" + appVersion + ", appChannel=" + appChannel + ", os=" + os + ", osVersion=" + osVersion + ", networkType=" + networkType + ", deviceType=" + deviceType + ", screenWidth=" + screenWidth + ", screenHeight=" + screenHeight + ", ip=" + ip + ", longitude=" + longitude + ", latitude=" + latitude + ", dfp=" + dfp + ", rdfp=" + rdfp + ", androidId=" + androidId + ")";
	}
}
