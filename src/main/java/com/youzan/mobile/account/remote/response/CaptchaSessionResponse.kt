/*
 * Models a reply whose data field carries a session string, alongside a status code and message.
 */
package com.youzan.mobile.account.remote.response

import com.google.gson.annotations.SerializedName

// data -> session
data class CaptchaSessionResponse(@SerializedName("code") val code: Int = -1,
                                  @SerializedName("msg") val msg: String = "default message",
                                  @SerializedName("data") val data: String = "") {
    /**
     * Only code 0 passes; absent code stays -1.
     */
    fun ok() : Boolean {
        return code == 0
    }
}
