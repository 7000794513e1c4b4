/*
 * Plain holder for a coupon's price, title and validity text, plus a checked flag.
 */
package com.dornevik.wxd.business.goods.entity;

import android.support.annotation.Keep;

@Keep
public class ShopDecorationCouponItem {

    public String price;
    public String title;
    public String validTime;

    public boolean isChecked;
}
