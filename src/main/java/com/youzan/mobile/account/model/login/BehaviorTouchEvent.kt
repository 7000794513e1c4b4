package com.youzan.mobile.account.model.login

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 触屏事件
 */
@Keep
data class BehaviorTouchEvent @JvmOverloads constructor(
        /**
         *  Touch 触摸事件
         *
         */
        @SerializedName("touches")
        val touches: List<Touch> = emptyList(),
        /**
         *  触摸事件时间
         */
        @SerializedName("t")
        val touchTime: Long = 0L
)
