// A plain stand-in for Anko SQLite (org.jetbrains.anko.db), not served.
package org.jetbrains.anko.db;

import android.database.sqlite.SQLiteDatabase;

import kotlin.Pair;

public final class DatabaseKt {
    private DatabaseKt() {
    }

    @SafeVarargs
    public static void createTable(SQLiteDatabase db, String tableName, boolean ifNotExists, Pair<String, ? extends SqlType>... columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ");
        if (ifNotExists) {
            sql.append("IF NOT EXISTS ");
        }
        sql.append('`').append(tableName).append("`(");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns[i].getFirst()).append(' ').append(columns[i].getSecond().render());
        }
        sql.append(')');
        db.execSQL(sql.toString());
    }

    public static void dropTable(SQLiteDatabase db, String tableName, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + '`' + tableName + '`');
    }
}
