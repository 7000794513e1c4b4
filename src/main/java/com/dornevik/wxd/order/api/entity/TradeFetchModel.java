/*
 * Pickup details for a trade: the shop's location and phone plus the fetcher's name and mobile,
 * with fields named after snake_case keys.
 */
package com.dornevik.wxd.order.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TradeFetchModel {
    public String fetch_time;
    public String shop_district;
    public String shop_mobile;
    public String shop_city;
    public String shop_state;
    @SerializedName("shop_name")
    public String shop_name;
    public String shop_address;
    public String fetcher_mobile;
    public String fetcher_name;
}
