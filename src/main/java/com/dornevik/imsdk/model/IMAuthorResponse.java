/*
 * Holds the server time that Gson reads from the JSON field system_time.
 */
package com.dornevik.imsdk.model;

import com.google.gson.annotations.SerializedName;

public class IMAuthorResponse {
    @SerializedName(value = "system_time")
    public long mServerTime;
}
