package com.dornevik.wxd.shop.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The store record inside the shop info reply.
 */
@Keep
public class StoreInfoItem {

    @SerializedName("name")
    private String name;

    @SerializedName("contact_mobile")
    private String contactMobile;

    public String getName() {
        return name;
    }

    public String getContactMobile() {
        return contactMobile;
    }
}
