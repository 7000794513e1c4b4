/*
 * Holds one sliding check result; nodeError reports true whenever captchaType is still at its -1
 * default.
 */
package com.youzan.mobile.account.model.captcha

import com.google.gson.annotations.SerializedName

 data class SlidingCheckData(
    @SerializedName("captchaType")
    val captchaType: Int = -1,
    @SerializedName("success")
    val success: Boolean = false
) {
    fun nodeError(): Boolean {
        // -1 为无效 captchaType
        return captchaType == -1
    }
}
