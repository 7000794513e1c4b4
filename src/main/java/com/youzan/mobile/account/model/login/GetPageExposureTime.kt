/*
 * Holds two Long values, start and now, under keys of the same names; each is 0L when its key is
 * absent.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetPageExposureTime @JvmOverloads constructor(
        @SerializedName("start")
        val start: Long = 0L,
        @SerializedName("now")
        val now: Long = 0L
)
