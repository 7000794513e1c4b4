/*
 * Starts the GrowingIO analytics SDK with a channel label, ID tracking and tracking of all
 * fragments. Sends named events with JSON properties through GrowingIO's shared instance and
 * returns that instance.
 */
package com.dornevik.wxd.common.utils;

import android.app.Application;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;

import org.json.JSONObject;

public class GrowingIOUtil {
    public static void initGrowingIO(Application application, String channel) {
        Configuration configuration = new Configuration()
                .useID()
                .trackAllFragments()
                .setChannel(channel);
        GrowingIO.startWithConfiguration(application, configuration);
    }

    public static GrowingIO trackEvent(String eventName, JSONObject orderEvent) {
        return GrowingIO.getInstance().track(eventName, orderEvent);
    }
}
