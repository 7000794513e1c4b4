/*
 * Two-level string store: an in-memory LruCache per cache name, holding up to 20 entries, sits in
 * front of a PrefsStore file of the same name. init must run first, because it sets the Context,
 * initialises PrefsStore and creates the cache map. putString updates the cache and queues a file
 * write. getString checks the cache, then falls back to the file and caches any non-default value
 * it reads.
 */
package com.youzan.weex.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

public class StorageManager {

    private static Context context;
    private static Map<String, LruCache<String, Object>> caches;
    private static int maxSize = 20;

    public static void init(Context context) {
        StorageManager.context = context;
        PrefsStore.init(StorageManager.context);
        StorageManager.caches = new HashMap<>();
    }

    /**
     * 存储对象到LruCache
     *
     * @param cacheName 缓存名称
     * @param key       缓存key
     * @param entity    存储的实体对象
     */
    public static void put(String cacheName, String key, Object entity) {
        try {
            // A cache is created only when the name is not yet in the map, and null entities are
            // never stored.
            if (!StorageManager.caches.containsKey(cacheName)
                    && StorageManager.caches.get(cacheName) == null) {
                StorageManager.caches.put(cacheName, new LruCache<String, Object>(StorageManager.maxSize));
            }
            if (entity != null && StorageManager.caches.get(cacheName) != null) {
                StorageManager.caches.get(cacheName).put(key, entity);
            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.e("SHStorageManager", e.getMessage());
            }
        }
    }

    /**
     * Store String
     */
    public static void putString(String cacheName, String key, String value) {
        put(cacheName, key, value);
        // put skips null values, so a null must clear the cached entry here; the null is still
        // passed on to the file write.
        if (value == null && StorageManager.caches != null && StorageManager.caches.get(cacheName) != null) {
            StorageManager.caches.get(cacheName).remove(key);
        }
        PrefsStore.getInstance(cacheName).putStringAsync(key, value);
    }

    /**
     * Storage：String
     */
    public static String getString(String cacheName, String key, String defaultValue) {
        String resultString = defaultValue;
        if (TextUtils.isEmpty(cacheName) || TextUtils.isEmpty(key)) {
            return resultString;
        }
        Object object = getCached(cacheName, key);
        if (object == null) {
            // A null default becomes "" before the file read. A missing key therefore returns ""
            // here, while an empty name or key returns null through the early return above.
            if (defaultValue == null) {
                defaultValue = "";
            }
            resultString = PrefsStore.getInstance(cacheName).getString(key, defaultValue);
            // cache result unless it is only the default
            if (!TextUtils.equals(resultString, defaultValue)) {
                put(cacheName, key, resultString);
            }
        } else if (object instanceof String) {
            resultString = (String) object;
        }
        return resultString;
    }

    private static Object getCached(String cacheName, String key) {
        Object cached = null;
        try {
            // A missing map, or no cache for the name, counts as a plain miss and returns null.
            if (StorageManager.caches == null) {
                return cached;
            }
            if (!StorageManager.caches.containsKey(cacheName)) {
                return cached;
            }
            if (StorageManager.caches.get(cacheName) == null) {
                return cached;
            }
            cached = StorageManager.caches.get(cacheName).get(key);
        } catch (NullPointerException npe) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(npe);
        }
        return cached;
    }

}
