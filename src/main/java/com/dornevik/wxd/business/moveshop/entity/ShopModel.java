/*
 * Shop name and logo. Without @SerializedName, Gson matches the field names.
 */
package com.dornevik.wxd.business.moveshop.entity;

import android.support.annotation.Keep;

@Keep
public class ShopModel {
    public String logo;

    public String name;
}
