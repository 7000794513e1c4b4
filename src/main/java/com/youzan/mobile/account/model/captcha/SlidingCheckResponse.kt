/*
 * Wraps the check result with a code and message. nodeError looks only at the nested data, so code
 * and msg never affect it.
 */
package com.youzan.mobile.account.model.captcha

import com.google.gson.annotations.SerializedName

 data class SlidingCheckResponse(
    @SerializedName("code")
    val code: Int = -1,
    @SerializedName("msg")
    val msg: String = "default message",
    @SerializedName("data")
    val data: SlidingCheckData = SlidingCheckData()
) {
    fun nodeError(): Boolean {
        return data.nodeError()
    }
}
