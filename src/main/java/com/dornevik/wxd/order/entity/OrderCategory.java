/*
 * Gson model of one order category: a code and a name, with its statuses read from the JSON status
 * array.
 */
package com.dornevik.wxd.order.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class OrderCategory {
    public String code;
    public String name;
    @SerializedName("status")
    public List<OrderStatus> statusList;
}
