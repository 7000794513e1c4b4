/*
 * Maps Cluster entities to the CLUSTER table for greenDAO: a key-value store with a text primary
 * key and a nullable text value. Properties gives each column its ordinal and name. bindValues
 * writes an entity into a statement, and both readEntity methods rebuild it from cursor columns at
 * the same ordinals, so all of them must keep that column order.
 */
package com.youzan.mobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ClusterDao extends AbstractDao<Cluster, String> {

    public static final String TABLENAME = "CLUSTER";
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make KEY the primary key; readKey and readEntity read it at
         * offset plus 0.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    public ClusterDao(DaoConfig config, ClusterSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLUSTER\" (" +
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," +
                "\"VALUE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLUSTER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Cluster entity) {
        // greenDAO reuses its statements, so the bindings are cleared first. Without this, a null
        // value would keep the previous row's binding instead of being stored as NULL.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getKey());
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    @Override
    public Cluster readEntity(Cursor cursor, int offset) {
        Cluster entity = new Cluster(
            cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Cluster entity, int offset) {
        entity.setKey(cursor.getString(offset + 0));
        // A NULL column is read as null here just as in the constructor path above, so refreshing
        // an existing entity gives the same fields as loading a new one.
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(Cluster entity, long rowId) {
        // The key is a text column rather than the SQLite row id, so the entity's own key is kept
        // and rowId is ignored.
        return entity.getKey();
    }

    @Override
    public String getKey(Cluster entity) {
        return entity == null ? null : entity.getKey();
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on these entities, with rows matched by KEY.
        return true;
    }
}
