/*
 * Gson model of a trade's price change, keeping the original and new payment and postage as
 * strings beside the trade id, a long operation id and the is_allow_preference value held as an
 * int.
 */
package com.dornevik.wxd.order.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PriceLastUpdateEntity {

    @SerializedName("tid")
    public String tid;

    @SerializedName("origin_payment")
    public String originPayment;

    @SerializedName("new_payment")
    public String newPayment;

    @SerializedName("origin_post_fee")
    public String originPostFee;

    @SerializedName("new_post_fee")
    public String newPostFee;

    @SerializedName("operation_id")
    public long operationId;

    @SerializedName("is_allow_preference")
    public int isAllowPreference;
}
