package com.youzan.mobile.account.remote.response

import com.google.gson.annotations.SerializedName

// Image urls and offset of a captcha, nested in CaptchaData
data class CaptchaObtainInfoResult(
        @SerializedName("bigUrl") val bigUrl: String = "",
        @SerializedName("cy") val cy: Int = 0,
        @SerializedName("originUrl") val originUrl: String = "",
        @SerializedName("smallUrl") val smallUrl: String = "")
