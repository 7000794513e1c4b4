/*
 * Pairs the down and up events of one touch, each defaulting to a fresh BehaviorTouchEvent when
 * not given.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TouchData(
        @SerializedName("down") val down: BehaviorTouchEvent = BehaviorTouchEvent(),
        @SerializedName("up") val up: BehaviorTouchEvent = BehaviorTouchEvent())
