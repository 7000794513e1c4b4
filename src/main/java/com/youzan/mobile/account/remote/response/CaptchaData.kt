/*
 * Wraps a captcha type code with its image details, as found under the data key of
 * CaptchaDataResponse.
 */
package com.youzan.mobile.account.remote.response

import com.google.gson.annotations.SerializedName

data class CaptchaData(@SerializedName("captchaType") val captchaType: Int = -1,
                       @SerializedName("captchaObtainInfoResult") val captchaObtainInfoResult: CaptchaObtainInfoResult = CaptchaObtainInfoResult())
