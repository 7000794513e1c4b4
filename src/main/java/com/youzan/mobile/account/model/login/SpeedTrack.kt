/*
 * Same shape as GyroscopeTrack: three Float components and a Long property now, stored under the
 * JSON key "t", all zero by default.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SpeedTrack @JvmOverloads constructor(
        @SerializedName("x")
        val x: Float = 0F,
        @SerializedName("y")
        val y: Float = 0F,
        @SerializedName("z")
        val z: Float = 0F,
        @SerializedName("t")
        val now: Long = 0L
)
