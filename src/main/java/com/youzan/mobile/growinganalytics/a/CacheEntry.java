/*
 * Immutable key/value pair with a long timestamp. It is built from a JSONObject with keys k, v and
 * dt through the single shared Companion instance.
 */
package com.youzan.mobile.growinganalytics.a;

import org.json.JSONObject;

/**
 * Key-Value 的缓存实体
 *
 */
public final class CacheEntry {
    public static final Companion Companion = new Companion();
    private final String key;
    private final String value;
    private final long date;

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }

    public final long getDate() {
        return date;
    }

    public CacheEntry(String k, String v, long dt) {
        this.key = k;
        this.value = v;
        this.date = dt;
    }

    public static final class Companion {
        /**
         * 解析失败或 json 为 null 时返回 null
         */
        public final CacheEntry fromJson(JSONObject json) {
            if (json != null) {
                // Any missing key or unconvertible value makes a JSONObject getter throw. The
                // catch turns that into null, so {"k":"a","v":"b"} without dt yields null.
                try {
                    String key = json.getString("k");
                    String value = json.getString("v");
                    return new CacheEntry(key, value, json.getLong("dt"));
                } catch (Exception ignored) {
                    return null;
                }
            }
            return null;
        }


        /**
         * Being private, this limits Companion to the one static instance in CacheEntry.
         */
        private Companion() {
        }
    }
}
