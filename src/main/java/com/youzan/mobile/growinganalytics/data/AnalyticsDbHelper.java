/*
 * Defines the SQLite database behind the tracking-data content provider. The database is a file
 * named "zan_analytics_db" at schema version 5 and holds one "events" table with an autoincrement
 * id, JSON text and a creation time in milliseconds. Raising the version number sends an existing
 * database through onUpgrade.
 */
package com.youzan.mobile.growinganalytics.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.youzan.mobile.growinganalytics.Logger;

import kotlin.TuplesKt;

import org.jetbrains.anko.db.DatabaseKt;
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper;
import org.jetbrains.anko.db.SqlTypesKt;

public final class AnalyticsDbHelper extends ManagedSQLiteOpenHelper {

    /**
     * EventStore looks up the database file by this same name to check its size before inserting.
     */
    public AnalyticsDbHelper(Context ctx) {
        super(ctx, "zan_analytics_db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            Logger.INSTANCE.debug("[DBHelper] create table events");
            // The true argument creates the table only if it does not exist yet, so a repeated
            // call leaves the existing rows alone.
            DatabaseKt.createTable(db, "events", true,
                    TuplesKt.to("_id", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getPRIMARY_KEY()).plus(SqlTypesKt.getAUTOINCREMENT())),
                    TuplesKt.to("data", SqlTypesKt.getTEXT().plus(SqlTypesKt.getNOT_NULL())),
                    TuplesKt.to("created_at", SqlTypesKt.getINTEGER().plus(SqlTypesKt.getNOT_NULL())));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null) {
            Logger.INSTANCE.debug("[DBHelper] upgrade table events");
            // An upgrade drops the "events" table and recreates it; stored events are
            // lost.
            DatabaseKt.dropTable(db, "events", true);
            onCreate(db);
        }
    }
}
