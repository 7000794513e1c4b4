/*
 * Request body for a slide check: cx, cy and scale, plus the SlidingEvent samples in list order.
 */
package com.youzan.mobile.account.model.captcha

import com.google.gson.annotations.SerializedName

 data class SlidingRequestModel(
    @SerializedName("cx")
    val cx: Int,
    @SerializedName("cy")
    val cy: Int,
    @SerializedName("scale")
    val scale: Float,
    @SerializedName("slidingEvents")
    val slidingEvents: List<SlidingEvent>
)
