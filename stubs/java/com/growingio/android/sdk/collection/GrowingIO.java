// A plain stand-in for the GrowingIO auto-track SDK (com.growingio.android.sdk), not served:
// start and track keep the calls working and send nothing.
package com.growingio.android.sdk.collection;

import android.app.Application;

import org.json.JSONObject;

public class GrowingIO {
    private static volatile GrowingIO sInstance;

    private final Configuration configuration;

    private GrowingIO(Configuration configuration) {
        this.configuration = configuration;
    }

    public static synchronized GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        if (sInstance == null) {
            sInstance = new GrowingIO(configuration);
        }
        return sInstance;
    }

    /** The started instance; before the start an inert one, as the SDK hands out. */
    public static synchronized GrowingIO getInstance() {
        if (sInstance == null) {
            sInstance = new GrowingIO(new Configuration());
        }
        return sInstance;
    }

    public GrowingIO track(String eventName, JSONObject properties) {
        return this;
    }

    public GrowingIO track(String eventName) {
        return this;
    }

    public GrowingIO setCS1(String key, String value) {
        return this;
    }

    public GrowingIO setCS2(String key, String value) {
        return this;
    }
}
