// Plain stand-in for the IM push client core (com.youzan.mobile.zanim), which is not in the tree.
// Encodes a value to JSON with the given Gson.
package com.youzan.mobile.zanim.command;

import com.google.gson.Gson;

public final class JsonCodec {

    private final Gson gson;
    private final boolean lenient;

    public JsonCodec(Gson gson, boolean lenient) {
        this.gson = gson;
        this.lenient = lenient;
    }

    public String encode(Object value) {
        return gson.toJson(value);
    }
}
