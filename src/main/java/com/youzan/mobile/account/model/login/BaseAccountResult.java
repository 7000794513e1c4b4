/*
 * Response envelope mapped from the JSON code and msg fields, where ok() treats code 0 as success
 * and any other code as failure.
 */
package com.youzan.mobile.account.model.login;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * desc: 登录
 */

@Keep
public class BaseAccountResult {

    @SerializedName("code")
    private final int code;
    @SerializedName("msg")
    private final String msg;

    public final int getCode() {
        return this.code;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final boolean ok() {
        return this.code == 0;
    }

    public BaseAccountResult(int code, String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        this.code = code;
        this.msg = msg;
    }

    // 按掩码为缺省的参数填入默认值
    public BaseAccountResult(int code, String msg, int defaultMask, Object marker) {
        // Bit 1 of defaultMask forces code to 0 and bit 2 forces msg to an empty string; marker is
        // unused. For example, mask 2 with code 5 keeps code 5 and sets msg to empty.
        this((defaultMask & 1) != 0 ? 0 : code, (defaultMask & 2) != 0 ? "" : msg);
    }

    public BaseAccountResult() {
        // Mask 3 defaults both fields, so this builds code 0 with an empty msg.
        this(0, null, 3, null);
    }
}
