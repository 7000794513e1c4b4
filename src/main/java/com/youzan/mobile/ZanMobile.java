/*
 * Entry point that initialises cluster storage, JSON handling and the cluster database with the
 * application context and one shared Gson instance, creating a new Gson when none is given.
 */
package com.youzan.mobile;

import android.content.Context;

import com.google.gson.Gson;
import com.youzan.mobile.db.ClusterManager;
import com.youzan.mobile.json.JsonManager;
import com.youzan.mobile.storage.ClusterStorage;

public class ZanMobile {
    public static void init(Context context) {
        init(context, new Gson());
    }

    public static void init(Context context, Gson gson) {
        // Switching to the application context means the components keep no reference to a
        // short-lived Activity context.
        context = context.getApplicationContext();
        ClusterStorage.init(context, gson);
        JsonManager.init(gson);
        ClusterManager.init(context);
    }

    public static ClusterManager getDatabase() {
        return ClusterManager.getInstance();
    }
}
