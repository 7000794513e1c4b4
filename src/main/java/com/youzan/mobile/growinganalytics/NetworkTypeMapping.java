package com.youzan.mobile.growinganalytics;

import com.youzan.mobile.growinganalytics.b.NetworkType;

public final class NetworkTypeMapping {

	/**
	 * Indexed by enum ordinal, so reordering or adding NetworkType constants changes
	 * lookups; an unmapped constant reads as 0.
	 */
	public static final int[] NETWORK_TYPE = new int[NetworkType.values().length];

	static {
		NETWORK_TYPE[NetworkType.WIFI.ordinal()] = 1;
		NETWORK_TYPE[NetworkType.MOBILE_2G.ordinal()] = 2;
		NETWORK_TYPE[NetworkType.MOBILE_3G.ordinal()] = 3;
		NETWORK_TYPE[NetworkType.MOBILE_4G.ordinal()] = 4;
		NETWORK_TYPE[NetworkType.MOBILE.ordinal()] = 5;
		NETWORK_TYPE[NetworkType.UNKNOWN.ordinal()] = 6;
		NETWORK_TYPE[NetworkType.NO_PERMISSION.ordinal()] = 7;
	}
}
