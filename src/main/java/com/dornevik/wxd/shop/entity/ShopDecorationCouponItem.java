/*
 * Coupon row with its price, title and valid-time text kept as strings, plus a checked flag.
 */
package com.dornevik.wxd.shop.entity;

import android.support.annotation.Keep;

@Keep
public class ShopDecorationCouponItem {
    public String price;

    public String title;

    public String validTime;

    public boolean isChecked;
}
