/*
 * One sample of a slide gesture, serialized as mx, my (Int) and ts (Long).
 */
package com.youzan.mobile.account.model.captcha

import com.google.gson.annotations.SerializedName

 data class SlidingEvent(

    @SerializedName("mx")
    val mx: Int,
    @SerializedName("my")
    val my: Int,
    @SerializedName("ts")
    val ts: Long
)
