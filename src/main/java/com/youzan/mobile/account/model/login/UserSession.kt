/*
 * Holds a session id with its user id, business type and platform type, keyed by Gson names.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Defaults mark unset fields: empty strings, platformType -1 and userId 0.
 */
@Keep
data class UserSession(
        @SerializedName("bizType") val bizType: String = "",
        @SerializedName("platformType") val platformType: Int = -1,
        @SerializedName("sessionId") val sessionId: String = "",
        @SerializedName("userId") val userId: Long = 0)
