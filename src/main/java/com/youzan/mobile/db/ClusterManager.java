/*
 * Stores and reads string settings by key in a SQLite database through ClusterDao. init must run
 * first, because it opens the database and builds the DAO; getInstance returns null until then.
 */
package com.youzan.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.youzan.mobile.error.ApiException;

import java.util.List;

public class ClusterManager {
    private static ClusterManager instance;
    
    private SQLiteDatabase database;
    private ClusterDao clusterDao;
    
    public static ClusterManager getInstance() {
        return ClusterManager.instance;
    }
    
    public static void init(Context context) {
        ClusterManager.instance = new ClusterManager(context);
    }
    
    private ClusterManager(Context context) {
        // This helper drops and recreates the table whenever the schema version changes, so stored
        // values do not survive an upgrade.
        DaoMaster.UpgradeOpenHelper helper = new DaoMaster.UpgradeOpenHelper(context, "cluster-db", null);
        database = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(database);
        ClusterSession daoSession = daoMaster.newSession();
        clusterDao = daoSession.getClusterDao();
    }
    
    public String getValue(String key, String defValue) {
        List<Cluster> clusters = clusterDao.queryBuilder()
                                           .where(ClusterDao.Properties.Key.eq(key))
                                           .list();
        // KEY is the primary key, so the list holds at most one row. A stored null or empty value
        // counts as missing: with "" stored, getValue(key, "x") returns "x".
        if (clusters.size() > 0) {
            String value = clusters.get(0).getValue();
            return TextUtils.isEmpty(value) ? defValue : value;
        }
        return defValue;
    }
    
    public ClusterManager putValue(String key, String value) throws ApiException {
        // A negative row id means the write failed; a key already stored is replaced.
        if (clusterDao.insertOrReplace(new Cluster(key, value)) < 0) {
            throw new ApiException("database insert fail");
        }
        // Returns this so that several puts can be chained.
        return this;
    }
    
}
