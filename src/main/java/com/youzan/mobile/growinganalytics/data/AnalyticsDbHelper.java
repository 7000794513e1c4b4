package com.youzan.mobile.growinganalytics.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.youzan.mobile.growinganalytics.Logger2;

import kotlin.TuplesKt;

import org.a.a.a.g_2;

public final class AnalyticsDbHelper extends org.a.a.a.b_2 {

    public AnalyticsDbHelper(Context ctx) {
        // Raising the version number runs onUpgrade.
        super(ctx, "zan_analytics_db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            Logger2.INSTANCE.debug("[DBHelper] create table events");
            // Creates the "events" table with "_id", "data" and "created_at" columns, which the
            // provider and EventStore read by name.
            org.a.a.a.a_2.a(db, "events", true,
                    TuplesKt.to("_id", g_2.a().a(g_2.c()).a(g_2.e())),
                    TuplesKt.to("data", g_2.b().a(g_2.d())),
                    TuplesKt.to("created_at", g_2.a().a(g_2.d())));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null) {
            Logger2.INSTANCE.debug("[DBHelper] upgrade table events");
            // An upgrade only drops the "events" table and does not recreate it; stored events are
            // lost.
            org.a.a.a.a_2.a(db, "events", true);
        }
    }
}
