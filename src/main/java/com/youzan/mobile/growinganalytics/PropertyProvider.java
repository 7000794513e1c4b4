/*
 * Contract for an object that can render itself as a JSON string and list its properties as a
 * string map.
 */
package com.youzan.mobile.growinganalytics;

import java.util.Map;

public interface PropertyProvider {
	String toJson();

	Map<String, String> getProperties();
}
