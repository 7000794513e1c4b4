/*
 * Groups a loginToken string with nested UserSession and CarmenClientSession objects. Each field
 * has a default, so a missing key still leaves a non-null value.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ThirdLoginData(
        @SerializedName("loginToken")
        val loginToken: String = "",
        @SerializedName("userSession")
        val userSession: UserSession = UserSession(),
        @SerializedName("carmenClientSession")
        val carmenClientSession: CarmenClientSession = CarmenClientSession()
)
