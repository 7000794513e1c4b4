// A plain stand-in for Anko SQLite (org.jetbrains.anko.db), not served.
package org.jetbrains.anko.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class ManagedSQLiteOpenHelper extends SQLiteOpenHelper {
    public ManagedSQLiteOpenHelper(Context ctx, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(ctx, name, factory, version);
    }
}
