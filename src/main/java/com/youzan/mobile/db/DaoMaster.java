/*
 * Manages the greenDAO schema: it creates or drops every table, supplies open helpers that build
 * the tables on first open, and hands out ClusterSession objects. The constructor registers
 * ClusterDao, so its config is in daoConfigMap before newSession reads it.
 */
package com.youzan.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this value with the version stored in the database. Raising it
     * runs onUpgrade, which deletes all stored data.
     */
    public static final int SCHEMA_VERSION = 1;


    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ClusterDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ClusterDao.dropTable(db, ifExists);
    }
    
    public static abstract class BaseOpenHelper extends SQLiteOpenHelper {
        
        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // The flag is false because onCreate runs only for a new database, which has no tables
            // yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class UpgradeOpenHelper extends BaseOpenHelper {
        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with IF EXISTS and then calling onCreate rebuilds the tables empty, so an
            // upgrade never migrates rows.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ClusterDao.class);
    }
    
    public ClusterSession newSession() {
        // The default session uses IdentityScopeType.Session, so entities loaded within one
        // session are cached per key.
        return new ClusterSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public ClusterSession newSession(IdentityScopeType type) {
        return new ClusterSession(db, type, daoConfigMap);
    }
    
}
