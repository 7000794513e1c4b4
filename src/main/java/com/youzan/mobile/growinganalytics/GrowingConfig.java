package com.youzan.mobile.growinganalytics;

import android.content.Context;

/** The tracker's settings: the preferences file it keeps its state in, and the app id. */
public final class GrowingConfig {
    public static final Companion Companion = new Companion();
    private static final String PREFS_NAME = "zan_growing_analytics";

    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public static final class Companion {
        private Companion() {
        }

        /** The name of the preferences file of the tracker. */
        public String defaultConfig() {
            return PREFS_NAME;
        }

        public GrowingConfig fromContext(Context context) {
            GrowingConfig config = new GrowingConfig();
            config.setAppId(context.getPackageName());
            return config;
        }
    }
}
