/*
 * Keeps one shared instance wrapping the private SharedPreferences file "cluster_storage" and a
 * Gson. init must run before use and replaces any earlier instance; the constructor takes one
 * editor and keeps it for reuse.
 */
package com.youzan.mobile.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class ClusterStorage {
    private static ClusterStorage instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Gson gson;

    public static void init(Context context, Gson gson) {
        ClusterStorage.instance = new ClusterStorage(context, gson);
    }

    private ClusterStorage(Context context, Gson gson) {
        this.preferences = context.getSharedPreferences("cluster_storage", Context.MODE_PRIVATE);
        this.editor = preferences.edit();
        this.gson = gson;
    }




}
