/*
 * Holds three Float components x, y and z, plus a Long. The Kotlin property now is read and
 * written under the JSON key "t", not "now".
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GyroscopeTrack @JvmOverloads constructor(
        @SerializedName("x")
        val x: Float = 0F,
        @SerializedName("y")
        val y: Float = 0F,
        @SerializedName("z")
        val z: Float = 0F,
        @SerializedName("t")
        val now: Long = 0L
)
