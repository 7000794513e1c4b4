/*
 * Holds the single ClusterDao for one session. It builds the DAO from a copy of the master's
 * DaoConfig, so this session's identity scope stays separate from other sessions.
 */
package com.youzan.mobile.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class ClusterSession extends AbstractDaoSession {

    private final DaoConfig identityScope;

    private final ClusterDao clusterDao;

    public ClusterSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> identityScopes) {
        super(db);
        // Cloning leaves the shared config in the map untouched. If the map has no ClusterDao
        // entry, get returns null and the constructor fails.
        identityScope = identityScopes.get(ClusterDao.class).clone();
        identityScope.initIdentityScope(type);


        clusterDao = new ClusterDao(identityScope, this);


        registerDao(Cluster.class, clusterDao);
    }

    public ClusterDao getClusterDao() {
        return clusterDao;
    }

}
