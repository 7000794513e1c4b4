package com.youzan.mobile.growinganalytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Loads the tracker's preferences off the main thread. */
final class PrefsLoader {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    Future<SharedPreferences> loadPrefs(final Context context, final String name, final Runnable onLoaded) {
        return executor.submit(new Callable<SharedPreferences>() {
            @Override
            public SharedPreferences call() {
                SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                if (onLoaded != null) {
                    onLoaded.run();
                }
                return prefs;
            }
        });
    }
}
