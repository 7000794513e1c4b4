/*
 * Builds the content URIs of the tracking-data provider. Their authority is the app package name
 * followed by ".TrackDataContentProvider", the same authority the provider registers in its URI
 * matcher. One instance is kept in a static field: Companion.getInstance creates it on the first
 * call and returns it on every later call, whatever package name is passed. Only the events URI
 * has a getter.
 */
package com.youzan.mobile.growinganalytics.data;

import android.net.Uri;


/**
 * Provider Uris, the content Uris of the internal ContentProvider.
 */
public final class ProviderUris {

    /**
     * Set by Companion.getInstance and null until its first call.
     */
    private static ProviderUris instance;
    public static final Companion Companion = new Companion(null);
    private final Uri eventsUri;
    private final Uri appStartUri;
    private final Uri appStartTimeUri;
    private final Uri appPausedTimeUri;
    private final Uri appEndStateUri;
    private final Uri appEndDataUri;
    private final Uri appSessionIntervalTimeUri;
    private final Uri loginIdUri;
    private final Uri shopIdUri;

    public ProviderUris(String packageName, Object marker) {
        this(packageName);
    }

    public static final void setInstance(ProviderUris instance) {
        ProviderUris.instance = instance;
    }

    public static final ProviderUris getInstance() {
        return instance;
    }

    private ProviderUris(String packageName) {
        // Each path segment must match one registered in TrackDataContentProvider.onCreate, or the
        // provider will not accept the URI.
        eventsUri = Uri.parse("content://" + packageName + ".TrackDataContentProvider/events");
        appStartUri = Uri.parse("content://" + packageName + ".TrackDataContentProvider/app_start");
        appStartTimeUri = Uri.parse("content://" + packageName + ".TrackDataContentProvider/app_start_time");
        appPausedTimeUri = Uri.parse("content://" + packageName + ".TrackDataContentProvider/app_paused_time");
        appEndStateUri = Uri.parse("content://" + packageName + ".TrackDataContentProvider/app_end_state");
        appEndDataUri = Uri.parse("content://" + packageName + ".TrackDataContentProvider/app_end_data");
        appSessionIntervalTimeUri = Uri.parse("content://" + packageName + ".TrackDataContentProvider/app_session_interval_time");
        loginIdUri = Uri.parse("content://" + packageName + ".TrackDataContentProvider/app_login_id");
        shopIdUri = Uri.parse("content://" + packageName + ".TrackDataContentProvider/app_shop_id");
    }

    public final Uri getEventsUri() {
        return eventsUri;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(Object marker) {
            this();
        }

        /**
         * Synchronized so that two first callers cannot build two instances; the package name is
         * ignored once an instance exists.
         */
        public final synchronized ProviderUris getInstance(String packageName) {
            if (ProviderUris.getInstance() == null) {
                ProviderUris.setInstance(new ProviderUris(packageName, null));
            }
            return ProviderUris.getInstance();
        }
    }
}
