/*
 * Keeps the tracker's identifiers and cached properties in SharedPreferences that arrive through a
 * Future. Device id, its creation time and user id are read into fields by loadIds on the first
 * call of their getters or of setUserId. A blank stored device id is replaced by a random UUID and
 * written back. Every storage access goes through getString, getLong or putValue, which wait for
 * the Future and hold lock. Context properties live as one JSON object string;
 * getContextProperties drops expired entries and deletes them from storage before returning the
 * rest.
 */
package com.youzan.mobile.growinganalytics;

import com.youzan.mobile.growinganalytics.a.CacheEntry;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

import kotlin.text.StringsKt;

/**
 * 本地存储
 */
public final class AnalyticsStore {

	public static final Companion Companion = new Companion();

	private String deviceId;
	private long deviceIdTimestamp;
	private String userId;
	private String mobile;
	private boolean initialized;
	private final Object lock;
	private final Future<SharedPreferences> prefsFuture;

	public AnalyticsStore(Future<SharedPreferences> prefsFuture) {
		this.lock = new Object();
		this.prefsFuture = prefsFuture;
	}

	public final String getDeviceId() {
		// Reloads before the first load or while the cached id is empty; loadIds always leaves a
		// non-blank id, so after the first load this condition is false.
		if (!initialized || deviceId == null || deviceId.length() == 0) {
			loadIds();
		}
		return deviceId == null ? "" : deviceId;
	}

	public final long getDeviceIdTimestamp() {
		// Reloads while the timestamp is 0; a stored id with no stored timestamp keeps it at 0, so
		// each such call reads storage again.
		if (!initialized || deviceIdTimestamp == 0L) {
			loadIds();
		}
		return deviceIdTimestamp;
	}

	public final void setUserId(String userId) {
		// Loading first marks the store initialized, so a later getter does not run loadIds and
		// replace the value set here with the stored one.
		if (!initialized) {
			loadIds();
		}

		this.userId = userId;
		// putValue ignores null, so setUserId(null) clears only the field; the next getUserId sees
		// null, reloads, and returns the previously stored id.
		putValue("user_id", this.userId);
	}

	public final void setMobile(String mobile) {
		this.mobile = mobile;
		putValue("mobile", this.mobile);
	}

	public final void setShopId(String shopId) {
		putValue("shop_id", shopId);
	}

	public final String[] getLocation() {
		String locationStr = getString("location", null);
		if (locationStr != null) {
			// Limit -1 keeps empty parts: "30.1,120.2" yields ["30.1", "120.2", current millis],
			// while "30.1" gives one part and null; the third element is the read time, not the
			// save time.
			String[] location = locationStr.split(",", -1);
			if (location.length > 1) {
				return new String[]{location[0], location[1],
						String.valueOf(System.currentTimeMillis())};
			}
		}
		return null;
	}

	public final String getMobile() {
		String mobile = getString("mobile", null);
		return mobile == null ? "" : mobile;
	}

	public final String getUserId() {
		if (!initialized || userId == null || userId.length() == 0) {
			loadIds();
		}
		return userId == null ? "" : userId;
	}

	public final String getShopId() {
		String shopId = getString("shop_id", "");
		return shopId == null ? "" : shopId;
	}

	private void loadIds() {
		deviceId = getString("device_id", "");
		userId = getString("user_id", "");
		deviceIdTimestamp = getLong("device_id_timestamp", 0L);
		// isBlank also treats a whitespace-only id as missing; the new id gets the current time as
		// its timestamp, and both are persisted.
		if (deviceId == null || StringsKt.isBlank(deviceId)) {
			deviceId = UUID.randomUUID().toString();
			deviceIdTimestamp = System.currentTimeMillis();
			saveDeviceId();
		}
		initialized = true;
	}

	private void saveDeviceId() {
		putValue("device_id", deviceId);
		if (deviceIdTimestamp == 0L) {
			deviceIdTimestamp = System.currentTimeMillis();
		}
		putValue("device_id_timestamp", Long.valueOf(deviceIdTimestamp));
	}

	/**
	 * context属性过期
	 */
	public final synchronized Map<String, CacheEntry> getContextProperties() {
		JSONObject json = null;
		try {
			// A missing or malformed stored value leaves json null, making the method return null.
			json = new JSONObject(getString("context_properties", null));
		} catch (Exception ignore) {
		}

		if (json != null) {
			long currentTime = System.currentTimeMillis();
			try {
				Map<String, CacheEntry> dest = new LinkedHashMap<>();
				List<String> toRemove = new ArrayList<>();
				Iterator<String> jsonIt = json.keys();
				while (jsonIt.hasNext()) {
					// getJSONObject throws when a value is not an object, which aborts the loop
					// and returns null without removing anything.
					JSONObject jsonObj = json.getJSONObject(jsonIt.next());
					if (jsonObj != null) {
						CacheEntry entry = CacheEntry.Companion.fromJson(jsonObj);
						if (entry != null) {
							// Date 0 means no expiry; otherwise an entry expires once now reaches
							// its date, e.g. date 1000 at now 2000 is removed.
							if (entry.getDate() != 0L && entry.getDate() <= currentTime) {
								toRemove.add(entry.getKey());
							} else {
								dest.put(entry.getKey(), entry);
							}
						}
					}
				}
				removeContextProperties(toRemove);
				return dest;
			} catch (Exception ignore) {
			}
		}

		return null;
	}

	public final void removeContextProperties(List<String> keys) {
		if (keys != null) {
			JSONObject json = null;
			try {
				json = new JSONObject(getString("context_properties", null));
			} catch (Exception ignore) {
			}
			if (json != null) {
				for (String key : keys) {
					json.remove(key);
				}
				putValue("context_properties", json.toString());
			}
		}
	}

	private SharedPreferences getPrefs() {
		try {
			// Blocks the caller until the preferences are loaded; a failed or interrupted wait
			// returns null, so reads fall back to their defaults and writes are dropped.
			return prefsFuture.get();
		} catch (ExecutionException | InterruptedException ignore) {
			return null;
		}
	}

	private String getString(String key, String fallback) {
		if (key != null) {
			synchronized (lock) {
				SharedPreferences prefs = getPrefs();
				if (prefs != null) {
					fallback = prefs.getString(key, fallback);
				}
			}
		}
		return fallback;
	}

	private long getLong(String key, long fallback) {
		long result = fallback;
		if (key != null) {
			synchronized (lock) {
				SharedPreferences prefs = getPrefs();
				if (prefs != null) {
					result = prefs.getLong(key, fallback);
				}
			}
		}
		return result;
	}

	private void putValue(String key, Object value) {
		if (key != null && value != null) {
			synchronized (lock) {
				SharedPreferences prefs = getPrefs();
				if (prefs != null) {
					SharedPreferences.Editor editor = prefs.edit();
					if (editor != null) {
						// Picks the typed Editor setter so getLong and getString read back the
						// same type; any other type is stored as its toString text.
						if (value instanceof Integer) {
							editor.putInt(key, ((Number) value).intValue());
						} else if (value instanceof String) {
							editor.putString(key, (String) value);
						} else if (value instanceof Long) {
							editor.putLong(key, ((Number) value).longValue());
						} else if (value instanceof Boolean) {
							editor.putBoolean(key, (Boolean) value);
						} else if (value instanceof Float) {
							editor.putFloat(key, ((Number) value).floatValue());
						} else {
							editor.putString(key, value.toString());
						}
						editor.apply();
					}
				}
			}
		}
	}

	public static final class Companion {

		private Companion() {
		}
	}

}
