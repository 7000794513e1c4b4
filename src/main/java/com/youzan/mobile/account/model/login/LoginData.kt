/*
 * Gson model for a sessionId string and a nested CarmenClientSession; missing keys leave an empty
 * string or a newly constructed session.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoginData(
        @SerializedName("sessionId")
        val sessionId: String = "",
        @SerializedName("carmenClientSession")
        val carmenClientSession: CarmenClientSession = CarmenClientSession()
)
