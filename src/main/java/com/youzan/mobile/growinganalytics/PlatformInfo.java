/*
 * Holds the app id, SDK type and SDK version, rendered by toJson under the keys st, yai and sv;
 * equals and hashCode cover all three fields null-safely.
 */
package com.youzan.mobile.growinganalytics;

import android.text.TextUtils;

public final class PlatformInfo {

	private final String appId;
	private final String sdkType;
	private final String sdkVersion;

	public PlatformInfo(String appId, String sdkType, String sdkVersion) {
		this.appId = appId;
		this.sdkType = sdkType;
		this.sdkVersion = sdkVersion;
	}

	public final String toJson() {
		// No escaping: values must not contain quotes or backslashes, and a null field becomes the
		// quoted text null, e.g. a null appId gives "yai":"null".
		String json = "{\"st\":\""
				+ sdkType
				+ "\",\"yai\":\""
				+ appId
				+ "\",\"sv\":\""
				+ sdkVersion
				+ "\"}";

		return json;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (other instanceof PlatformInfo) {
			PlatformInfo info = (PlatformInfo) other;
			if (TextUtils.equals(appId, info.appId)
					&& TextUtils.equals(sdkType, info.sdkType)
					&& TextUtils.equals(sdkVersion, info.sdkVersion)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Same field order as equals, a null string counting as 0, so equal instances hash alike.
		int result = appId != null ? appId.hashCode() : 0;
		result = result * 31 + (sdkType != null ? sdkType.hashCode() : 0);
		result = result * 31 + (sdkVersion != null ? sdkVersion.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "PlatForm(appId=" + appId + ", sdkType=" + sdkType + ", sdkVersion=" + sdkVersion + ")";
	}

}
