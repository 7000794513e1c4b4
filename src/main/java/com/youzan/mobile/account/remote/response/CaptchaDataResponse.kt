/*
 * Models a captcha reply whose code, message and nested CaptchaData arrive under Gson keys.
 */
package com.youzan.mobile.account.remote.response

import com.google.gson.annotations.SerializedName

data class CaptchaDataResponse(@SerializedName("code") val code: Int = -1,
                               @SerializedName("msg") val msg: String = "default message",
                               @SerializedName("data") val data: CaptchaData = CaptchaData()) {
    /**
     * A missing code keeps the default -1, so ok() is then false.
     */
    fun ok() : Boolean {
        return code == 0
    }

    fun realData(): CaptchaObtainInfoResult {
        return data.captchaObtainInfoResult
    }
}
