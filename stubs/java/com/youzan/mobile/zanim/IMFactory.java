// Plain stand-in for the IM push client core (com.youzan.mobile.zanim), which is not in the tree.
// The IM push service (client core and server) can't be had here: nothing in the app creates the
// client, so getInstance() stays null and callers see the push as not ready.
package com.youzan.mobile.zanim;

import com.google.gson.Gson;

public final class IMFactory {

    // Set only by the client core's start-up, which is not in the tree.
    private static volatile IMFactory instance;

    private final ApiComponent api;
    private final Gson gson;

    private IMFactory(ApiComponent api, Gson gson) {
        this.api = api;
        this.gson = gson;
    }

    public static IMFactory getInstance() {
        return instance;
    }

    public ApiComponent getApi() {
        return api;
    }

    public Gson getGson() {
        return gson;
    }
}
