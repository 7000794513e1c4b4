/*
 * Gson model of two order counts, read from the JSON keys topay and tosend into int fields.
 */
package com.dornevik.wxd.order.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OrdersCountModel {

    @SerializedName("topay")
    public int toPay;
    @SerializedName("tosend")
    public int toSend;

}
