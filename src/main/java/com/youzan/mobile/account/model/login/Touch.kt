/*
 * Carries one touch point's position and force, each defaulting to zero when absent from JSON.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Touch(
        @SerializedName("x") val x: Double = 0.toDouble(),
        @SerializedName("y") val y: Double = 0.toDouble(),
        @SerializedName("force") val force: Float = 0.toFloat())
