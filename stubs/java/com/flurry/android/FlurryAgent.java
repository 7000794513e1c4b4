// A plain stand-in for the Flurry analytics SDK (old FlurryAgent API), not served: the calls work and send nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
    public static void setLogEnabled(boolean enabled) {
    }

    public static void setLogEvents(boolean logEvents) {
    }

    public static void setLogLevel(int level) {
    }

    public static void init(Context context, String apiKey) {
    }
}
