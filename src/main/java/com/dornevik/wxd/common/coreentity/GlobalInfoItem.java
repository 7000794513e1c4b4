/*
 * Global settings item with one Gson-mapped URL. toJsonStr turns it back into a one-key JSON
 * string.
 */
package com.dornevik.wxd.common.coreentity;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class GlobalInfoItem {
    @SerializedName("message_center_url")
    public String messageCenterUrl;

    /**
     * Writes the same key as the SerializedName above, so Gson can parse the string back into this
     * class.
     */
    public String toJsonStr() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("message_center_url", messageCenterUrl);
        return jsonObject.toString();
    }
}
