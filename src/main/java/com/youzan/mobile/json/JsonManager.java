/*
 * Keeps one shared instance holding a Gson and a new JsonCache; each init call replaces the
 * previous instance.
 */
package com.youzan.mobile.json;

import com.google.gson.Gson;

public class JsonManager {
    private static JsonManager instance;

    private Gson gson;
    private JsonCache holder;

    public static void init(Gson gson) {
        JsonManager.instance = new JsonManager(gson);
    }

    JsonManager(Gson gson) {
        this.gson = gson;
        this.holder = new JsonCache();
    }
}
