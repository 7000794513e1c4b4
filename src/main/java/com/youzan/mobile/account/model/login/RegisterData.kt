/*
 * Adds a userId string to the fields LoginData has. Because every field has a default, Kotlin also
 * generates a no-arg constructor.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RegisterData(
        @SerializedName("userId")
        val userId: String = "",
        @SerializedName("sessionId")
        val sessionId: String = "",
        @SerializedName("carmenClientSession")
        val carmenClientSession: CarmenClientSession = CarmenClientSession()
)
