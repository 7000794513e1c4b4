package com.youzan.weex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

@SuppressLint({"MissingPermission","HardwareIds"})
public class DeviceId {
    // Volatile so the double-checked read outside the lock sees a fully assigned UUID.
    private volatile static UUID uuid;
    private static String idSource = "0";  // 0:未知 1:android_id 2:imei 3:random

    // Returns one UUID per install: the value stored in prefs if present, otherwise derived from
    // ANDROID_ID, then the telephony device id, then random, and then persisted.
    public synchronized static UUID getDeviceId(Context context) {
        if (uuid == null) {
            synchronized (DeviceId.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
                    final String id = prefs.getString("device_id", null);

                    // A stored id always wins, so the source is never recomputed once written.
                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        uuid = UUID.fromString(id);

                    } else {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                        // Use the Android ID unless it's broken, in which case fallback on deviceId,
                        // unless it's not available, then fallback on a random number which we store to a prefs file
                        try {
                            // A null ANDROID_ID also takes this branch, and getBytes then throws a
                            // NullPointerException, which the catch below does not handle.
                            if (!"9774d56d682e549c".equals(androidId)) {
                                idSource = "1";
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                final String deviceId = telephonyManager != null ? telephonyManager.getDeviceId() : null;
                                String deviceIdLower = deviceId == null ? null : deviceId.toLowerCase();
                                // Missing ids and the two listed placeholder values fall through
                                // to a random UUID.
                                if (deviceId == null || "0123456789abcdef".equals(deviceIdLower) || "000000000000000".equals(deviceIdLower)) {
                                    idSource = "3";
                                    uuid = UUID.randomUUID();
                                } else {
                                    idSource = "2";
                                    uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            idSource = "3";
                            uuid = UUID.randomUUID();
                        }
                        // Stored as generated, without the source digit: the ids stored so far
                        // carry none (runtimes that parsed the prefixed text shifted it out).

                        // Write the value out to the prefs file
                        prefs.edit().putString("device_id", uuid.toString()).apply();
                    }
                }
            }
        }
        return uuid;
    }
}
