/*
 * Keeps one SharedPreferences wrapper per file name and writes strings off the caller's thread.
 * init must run first, because getInstance uses the stored Context and map and creates and
 * registers a store the first time a name is requested. Each store has its own single-thread
 * executor, so its writes run one at a time in the order they were submitted.
 */
package com.youzan.weex.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrefsStore {

    static Map<String, PrefsStore> instances;
    static Context context;
    SharedPreferences prefs;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private PrefsStore(Context context, String prefsName) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void init(Context newContext) {
        context = newContext;
        // Calling init again replaces the map, so getInstance no longer returns stores created
        // earlier.
        instances = new HashMap<>();
    }

    public static synchronized PrefsStore getInstance(String prefsName) {
        PrefsStore instance = null;
        if (instances.containsKey(prefsName)) {
            instance = instances.get(prefsName);
        }
        if (instance == null) {
            instance = new PrefsStore(context, prefsName);
            instances.put(prefsName, instance);
        }
        return instance;
    }

    public void putStringAsync(final String key, final String value) {
        if (!executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(key, value);
                    // commit blocks until the value is written, but only the executor thread waits
                    // for it.
                    editor.commit();
                }
            });
        }
    }

    public String getString(String key, String def) {
        try {
            def = prefs.getString(key, def);
        } catch (Exception e) {
            // fall back to the default value
        }
        return def;
    }
}
