package com.youzan.mobile.db;

import android.database.sqlite.SQLiteDatabase;

import c.a.a.a.d_2;

import java.util.Map;

public class ClusterSession extends c.a.a.c_2 {

    private final c.a.a.b.a_2 identityScope;

    private final ClusterDao clusterDao;

    public ClusterSession(SQLiteDatabase db, d_2 type, Map<Class<? extends c.a.a.a_2<?, ?>>, c.a.a.b.a_2> identityScopes) {
        super(db);
        // Takes a copy of the DAO's shared config for this session, then applies the requested
        // scope type.
        identityScope = identityScopes.get(ClusterDao.class).a();
        identityScope.a(type);


        clusterDao = new ClusterDao(identityScope, this);


        // Registers the DAO so the session can resolve Cluster entities to it.
        a(Cluster.class, clusterDao);
    }

    public ClusterDao getClusterDao() {
        return clusterDao;
    }

}
