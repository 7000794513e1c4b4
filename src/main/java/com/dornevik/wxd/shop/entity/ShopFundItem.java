/*
 * Pairs an sid string with a total that is kept as a string.
 */
package com.dornevik.wxd.shop.entity;

import android.support.annotation.Keep;

@Keep
public class ShopFundItem {
    public String sid;
    public String total;
}
