/*
 * Bundles touch, gyroscope, speed, click-area and page-exposure data into one Gson payload. Every
 * field has a default, so @JvmOverloads gives Java callers overloads that drop trailing arguments.
 * Any dropped list becomes empty, and any dropped object is built with its own no-arg constructor.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class BehaviorVerificationData @JvmOverloads constructor(

        @SerializedName("touchData")
        val touchData: TouchData = TouchData(),

        @SerializedName("gyroscopeTrack")
        val gyroscopeTrack: List<GyroscopeTrack> = emptyList(),

        @SerializedName("speedTrack")
        val speedTrack: List<SpeedTrack> = emptyList(),

        @SerializedName("clickAreaData")
        val clickAreaData: List<ClickAreaData> = emptyList(),

        @SerializedName("getPageExposureTime")
        val getPageExposureTime: GetPageExposureTime = GetPageExposureTime()
)
