/*
 * Data holder for one coupon, with fields named as snake_case keys; @Keep stops shrinking from
 * renaming or removing them.
 */
package com.dornevik.wxd.order.api.entity;

import android.support.annotation.Keep;

@Keep
public class CouponModel {
    public String coupon_type;
    public String discount_fee;
    public String coupon_name;
    public String coupon_id;
    public String coupon_description;
    public String used_at;
    public String coupon_condition;
    public String coupon_content;
}
