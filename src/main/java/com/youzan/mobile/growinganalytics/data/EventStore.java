/*
 * Stores tracking events and reads them back in size-limited batches, always through the content
 * resolver and the provider's events URI rather than the database itself. insertEvent saves an
 * event as JSON text with a timestamp and reports the resulting row count. When the database file
 * has grown too large, it first prunes the oldest rows. forEachBatch walks the oldest rows in
 * creation order and hands them to a caller's handler as JSON array strings, and deleteEventsUpTo
 * removes rows by id. The database file path is resolved once so its size can be checked on each
 * insert.
 */
package com.youzan.mobile.growinganalytics.data;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.youzan.mobile.growinganalytics.LazyValue;
import com.youzan.mobile.growinganalytics.Logger;
import com.youzan.mobile.growinganalytics.a.Event;

import kotlin.jvm.functions.Function2;

import java.io.File;

public final class EventStore {

    public static final Companion Companion = new Companion(null);

    /**
     * Size in bytes that the database file must exceed, along with the usable disk space, before
     * inserts start pruning old rows.
     */
    private final long maxStorageBytes;

    private final Context context;

    private final ProviderUris uris;

    private final ContentResolver contentResolver;

    private final File databaseFile;

    /**
     * Entry point used by EventStoreFactory; the marker argument is ignored.
     */
    public EventStore(Context context, Object marker) {
        this(context);
    }

    /**
     * Private construction
     */
    private EventStore(Context context) {
        // 32 MB
        maxStorageBytes = 33554432L;
        // The package name fixes the provider authority in the events URI; ProviderUris keeps the
        // first instance it builds, so a later store with another package name still gets those
        // first URIs.
        String packageName = context.getApplicationContext().getPackageName();
        this.context = context;
        uris = ProviderUris.Companion.getInstance(packageName);
        contentResolver = context.getContentResolver();
        // Same file name that AnalyticsDbHelper opens, so the file's length reflects the stored
        // events.
        databaseFile = context.getDatabasePath("zan_analytics_db");
    }

    /**
     * Insert one tracking event to the event store.
     * @param event event
     * @return event count after insert event, which is -1 if it's fail, -2 if storage is low and old events could not be removed.
     */
    @SuppressLint("Recycle")
    public int insertEvent(Event event) {
        // Starts at -2 so that the early return after a failed prune reports low storage.
        int count = -2;
        Cursor cursor;
        if (event == null) {
            return -1;
        }
        try {
            // When storage is low, getLastEventId finds the id of the 100th-oldest row, or of the
            // last row if there are fewer, and every row with an id up to it is deleted. If no id
            // is found, or the delete reports -1 or no rows left, -2 is returned and the event is
            // not stored.
            if (isStorageLow()) {
                Long lastId = getLastEventId("events", 100);
                if (lastId == null || deleteEventsUpTo(lastId) <= 0) {
                    return count;
                }
            }
            ContentValues values = new ContentValues();
            // The event is kept as the text of its JSON object; created_at sets the order of later
            // reads.
            values.put("data", event.obj().toString());
            values.put("created_at", Long.valueOf(System.currentTimeMillis()));
            contentResolver.insert(uris.getEventsUri(), values);
            // The count comes from a full query of the events table after the insert, so it counts
            // every stored row, not only this one.
            cursor = contentResolver.query(uris.getEventsUri(), null, null, null, null);
        } catch (Exception e) {
            Logger.INSTANCE.error(e, null);
            // Any exception while pruning or inserting lands here and is reported as -1 through
            // the null cursor.
            cursor = null;
        }
        if (cursor != null) {
            // try-with-resources closes the cursor once the count has been read.
            try (Cursor res = cursor) {
                count = res.getCount();
                Logger.INSTANCE.debug("[DB] insert new data, " + count + " events in store");
            }
        } else {
            count = -1;
        }
        return count;
    }

    /**
     * Delete events id <= max id
     * @param maxId Max message Id
     * @return count events left after this operator
     */
    @SuppressLint("Recycle")
    public int deleteEventsUpTo(long maxId) {
        Cursor cursor = null;
        try {
            // The id is bound as a selection argument; the provider acts only on the events URI.
            contentResolver.delete(uris.getEventsUri(), "_id <= ?", new String[]{String.valueOf(maxId)});
            cursor = contentResolver.query(uris.getEventsUri(), null, null, null, null);
        } catch (Exception e) {
            // a failed delete or query is reported as -1 below
        }
        int count;
        if (cursor != null) {
            try (Cursor res = cursor) {
                count = res.getCount();
                Logger.INSTANCE.debug("[DB] clean data by id <= " + maxId + ", " + count + " events in queue");
            }
        } else {
            // A null cursor also comes back when the provider has turned itself off after an
            // earlier database error.
            count = -1;
        }
        return count;
    }

    @SuppressLint("UsableSpace")
    private final boolean isStorageLow() {
        // True only when the file exists and its length exceeds both the usable space on its
        // volume and 32 MB. For example, a 40 MB file with 10 MB free counts as low, while a 40 MB
        // file with 50 MB free does not.
        return databaseFile.exists()
                && Math.max(databaseFile.getUsableSpace(), maxStorageBytes) < databaseFile.length();
    }

    @SuppressLint("Recycle")
    public final Long getLastEventId(String tableName, int limit) {
        Long result = null;
        Cursor cursor = null;
        try {
            // The limit is appended to the sort clause, so the cursor holds at most limit rows,
            // oldest first.
            cursor = contentResolver.query(uris.getEventsUri(), null, null, null, "created_at ASC LIMIT " + limit);
        } catch (Exception e) {
            // no cursor, no result
        }
        if (cursor != null) {
            try (Cursor res = cursor) {
                // The last row of that oldest-first window gives the returned id.
                res.moveToLast();
                result = res.getLong(res.getColumnIndex("_id"));
            }
        }
        return result;
    }

    /**
     * Hands the stored events to the handler as JSON arrays, each one kept under the given length.
     * Stops when the handler returns -1.
     */
    @SuppressLint("Recycle")
    public final void forEachBatch(String tableName, int limit, long maxStringLengthPerGroup,
                                   Function2<? super Long, ? super String, Integer> handler) {
        Cursor cursor = null;
        try {
            // Same oldest-first, limited query as getLastEventId, so a batch run covers the rows
            // that pruning would delete first.
            cursor = contentResolver.query(uris.getEventsUri(), null, null, null, "created_at ASC LIMIT " + limit);
        } catch (Exception e) {
            // no cursor, nothing to hand out
        }
        if (cursor != null) {
            try (Cursor res = cursor) {
                int idIndex = res.getColumnIndex("_id");
                int dataIndex = res.getColumnIndex("data");
                // Holds the id of the previous row, which becomes the last id of a group flushed
                // when the current row does not fit.
                long lastId = 0L;
                // Running length of the open group: each event's text plus one for each comma or
                // bracket.
                long strLen = 0L;
                StringBuilder stringsBuilder = new StringBuilder();
                // With a limit of 10 and rows "aaa", "bbbb", "cc": "aaa" opens "[aaa" with strLen
                // 4. For "bbbb", 4+4+2=10 reaches the limit, so "[aaa]" goes out with the first id
                // and "[bbbb" opens with strLen 5. For "cc", 2+5+2=9 fits, and as the last row it
                // closes "[bbbb,cc]" with the third id.
                while (res.moveToNext()) {
                    String ss = res.getString(dataIndex);
                    int ssLength = ss.length();
                    // An empty group always takes the row, so a single event longer than the limit
                    // still forms a group of its own.
                    if (stringsBuilder.length() > 0 && ssLength + strLen + 2 >= maxStringLengthPerGroup) {
                        Long groupLastId = lastId;
                        StringBuilder group = stringsBuilder.append("]");
                        Logger.INSTANCE.debug("[DATA_GEN] data length=" + strLen + " lastId=" + groupLastId + " large than threshold");
                        // A return of -1 stops the walk; the current row is then not placed in any
                        // group handed out.
                        if (-1 == handler.invoke(groupLastId, group.toString()).intValue()) {
                            Logger.INSTANCE.debug("[DATA_GEN] request error, post task interrupt");
                            break;
                        }
                        stringsBuilder = new StringBuilder("[");
                        stringsBuilder.append(ss);
                        // The last row has to be flushed here, because nothing after the loop
                        // sends an open group.
                        if (res.isLast()) {
                            Long currentId = res.getLong(idIndex);
                            stringsBuilder.append("]");
                            if (-1 == handler.invoke(currentId, stringsBuilder.toString()).intValue()) {
                                Logger.INSTANCE.debug("[DATA_GEN] request error, post task interrupt");
                                break;
                            }
                        } else {
                            // Restarts the length at this event plus its opening bracket.
                            strLen = 1L + ssLength;
                        }
                    } else {
                        if (stringsBuilder.length() > 0) {
                            stringsBuilder.append(",");
                        } else {
                            stringsBuilder.append("[");
                        }
                        if (res.isLast()) {
                            Long currentId = res.getLong(idIndex);
                            stringsBuilder.append(ss);
                            stringsBuilder.append("]");
                            Logger.INSTANCE.debug("[DATA_GEN] data length=" + strLen + " lastId=" + currentId + " at cursor last");
                            if (-1 == handler.invoke(currentId, stringsBuilder.toString()).intValue()) {
                                Logger.INSTANCE.debug("[DATA_GEN] request error, post task interrupt");
                                break;
                            }
                        } else {
                            stringsBuilder.append(ss);
                            strLen += (long) (ssLength + 1); //1 for comma
                        }
                    }
                    // Recorded after the row is handled, so the next pass sees it as the previous
                    // id.
                    lastId = res.getLong(idIndex);
                }
            }
        }
    }

    /**
     * Holder whose factory, EventStoreFactory, builds an EventStore from a Context.
     */
    public static final class Companion extends LazyValue<EventStore, Context> {
        private Companion() {
            super(EventStoreFactory.INSTANCE);
        }

        public Companion(Object marker) {
            this();
        }
    }
}
