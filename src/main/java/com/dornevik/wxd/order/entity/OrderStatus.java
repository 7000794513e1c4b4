/*
 * Gson model of one status in a category, pairing a code with a name.
 */
package com.dornevik.wxd.order.entity;

import android.support.annotation.Keep;

@Keep
public class OrderStatus {
    public String code;

    public String name;
}
