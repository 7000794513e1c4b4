/*
 * Exposes the analytics SQLite database through a content provider, so callers such as EventStore
 * can insert, query and delete tracking events by URI. onCreate registers path codes under the
 * package-based authority and opens the database helper. insert, query and delete act only on the
 * "events" path (code 1) and return the given URI, null or 0 for any other path. An enabled flag
 * turns the provider off after the first database exception in any of these three calls, and from
 * then on they do nothing for the life of this instance.
 */
package com.youzan.mobile.growinganalytics.data;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.youzan.mobile.growinganalytics.Logger;


/**
 * Track Data ContentProvider, use to manage tracking data store.
 * It use Database to create a data store, and expose it with Android framework ContentProvider.
 */
public final class TrackDataContentProvider extends ContentProvider {

    public static final Companion Companion = new Companion(null);
    /**
     * Static and shared by all instances; the root and any unregistered URI match as -1.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);
    private ContentResolver contentResolver;
    private AnalyticsDbHelper dbHelper;

    /**
     * Only ever cleared, on a database failure; nothing here sets it back to true.
     */
    private boolean enabled = true;

    //Init contentProvider
    @Override
    public boolean onCreate() {
        Logger.INSTANCE.debug("TrackDataContentProvider onCreate");
        //Get ContentProvider related info and create UriMatcher
        Context context = getContext();
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            // Must equal the authority that ProviderUris builds, or none of its URIs will match.
            String packagePrefix = applicationContext.getPackageName() + ".TrackDataContentProvider";
            uriMatcher.addURI(packagePrefix, "events", 1);
            uriMatcher.addURI(packagePrefix, "app_start", 2);
            uriMatcher.addURI(packagePrefix, "app_start_time", 3);
            uriMatcher.addURI(packagePrefix, "app_end_state", 4);
            uriMatcher.addURI(packagePrefix, "app_end_data", 5);
            uriMatcher.addURI(packagePrefix, "app_paused_time", 6);
            uriMatcher.addURI(packagePrefix, "app_session_interval_time", 7);
            uriMatcher.addURI(packagePrefix, "app_login_id", 8);
            uriMatcher.addURI(packagePrefix, "app_shop_id", 9);
            uriMatcher.addURI(packagePrefix, "event_log", 10);
            //initialize ContentResolver and database helper
            this.contentResolver = context.getContentResolver();
            this.dbHelper = new AnalyticsDbHelper(context);
        }
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Null or empty values skip the insert, and the given URI comes back unchanged.
        if (enabled && values != null && values.size() != 0) {
            try {
                // Both columns are NOT NULL in the table, so rows missing either one are not sent
                // to the database.
                if (uriMatcher.match(uri) == 1 && values.containsKey("data") && values.containsKey("created_at")) {
                    try {
                        long id = dbHelper.getWritableDatabase().insert("events", "_id", values);
                        Logger.INSTANCE.debug("[DB] insert a event");
                        // The new row id is appended, so for example .../events becomes
                        // .../events/42.
                        uri = ContentUris.withAppendedId(uri, id);
                    } catch (Exception e) {
                        // After a failure here, later inserts, queries and deletes return without
                        // touching the database.
                        enabled = false;
                        Logger.INSTANCE.error(e, null);
                    }
                }
            } catch (Exception e) {
                // This outer catch covers failures outside the database call and does not turn the
                // provider off.
                Logger.INSTANCE.error(e, null);
            }
        }

        //returns the uri, with the new row id appended when the event was inserted
        return uri;
    }

    @Override
    @SuppressLint("Recycle")
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        if (enabled) {
            try {
                if (uriMatcher.match(uri) == 1) {
                    try {
                        // Projection, selection and sort order pass straight through; EventStore
                        // appends a LIMIT to the sort order.
                        cursor = dbHelper.getReadableDatabase().query("events", projection, selection, selectionArgs, null, null, sortOrder);
                    } catch (Exception e) {
                        enabled = false;
                        Logger.INSTANCE.error(e, null);
                        cursor = null;
                    }
                } else {
                    cursor = null;
                }
            } catch (Exception e) {
                Logger.INSTANCE.error(e, null);
                cursor = null;
            }
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        //do nothing
        return 0;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int result = 0;
        if (enabled) {
            try {
                // Returns the number of deleted rows; any other URI or a failure gives 0.
                if (uriMatcher.match(uri) == 1) {
                    try {
                        result = dbHelper.getWritableDatabase().delete("events", where, whereArgs);
                    } catch (Exception e) {
                        Logger.INSTANCE.info("[DB] delete data exception " + e.getMessage());
                        Logger.INSTANCE.error(e, null);
                        // A failed delete turns the provider off, just as a failed insert or query
                        // does.
                        enabled = false;
                        result = 0;
                    }
                } else {
                    result = 0;
                }
            } catch (Exception e) {
                Logger.INSTANCE.info("[DB] delete data exception " + e.getMessage());
                Logger.INSTANCE.error(e, null);
                result = 0;
            }
        }

        return result;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(Object marker) {
            this();
        }
    }
}
