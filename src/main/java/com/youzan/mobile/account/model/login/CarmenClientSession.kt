/*
 * Holds an access token with its refreshToken, scope, tokenType and expiresIn, mapped to JSON by
 * the @SerializedName names. Any value not supplied falls back to an empty string or 0.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class CarmenClientSession(

        @SerializedName("accessToken")
        val accessToken:String = "",

        @SerializedName("expiresIn")
        val expiresIn:Long = 0L,

        @SerializedName("refreshToken")
        val refreshToken:String = "",

        @SerializedName("scope")
        val scope:String = "",

        @SerializedName("tokenType")
        val tokenType:String = ""

)
