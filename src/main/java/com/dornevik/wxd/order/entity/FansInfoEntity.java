/*
 * Gson model of the fan details attached to a trade's fans_info object, linking a fan id and int
 * type to a buyer id.
 */
package com.dornevik.wxd.order.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansInfoEntity {

    @SerializedName("fans_id")
    public String fansId;

    @SerializedName("fans_type")
    public int fansType;

    @SerializedName("fans_nickname")
    public String fansNickName;

    @SerializedName("buyer_id")
    public String buyerId;
}
