// Plain stand-in for the IM push client core (com.youzan.mobile.zanim), which is not in the tree.
// The IM push service (client core and server) can't be had here: the core stands started, with a
// client that reaches no server (every request fails as disconnected, no event arrives).
package com.youzan.mobile.zanim;

import com.google.gson.Gson;

public final class IMFactory {

    private static final IMFactory instance = new IMFactory(new ApiComponent(new ZanClient("")), new Gson());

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
