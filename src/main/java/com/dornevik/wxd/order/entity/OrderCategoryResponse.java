/*
 * Gson wrapper whose categories array becomes the list of OrderCategory objects.
 */
package com.dornevik.wxd.order.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class OrderCategoryResponse {
    @SerializedName("categories")public List<OrderCategory> categories;
}
