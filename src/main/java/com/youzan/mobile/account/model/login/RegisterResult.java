/*
 * Registration response that adds a RegisterData payload and a shortcut to its CarmenClientSession
 * on top of the base code and msg.
 */
package com.youzan.mobile.account.model.login;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * desc: 注册
 */

@Keep
public final class RegisterResult extends BaseAccountResult {

    @SerializedName("data")
    private final RegisterData data;

    public final RegisterData getData() {
        return this.data;
    }

    public final CarmenClientSession carmen() {
        return this.data.getCarmenClientSession();
    }

    public RegisterResult(RegisterData data) {
        // Base fields start as code 0 and empty msg because mask 3 defaults both.
        super(0, null, 3, null);
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.data = data;
    }

    // 按掩码为缺省的参数填入默认值
    public RegisterResult(RegisterData data, int defaultMask, Object marker) {
        // Mask bit 1 replaces data with a new RegisterData, which is how the no-arg form avoids
        // passing null to the checked constructor.
        this((defaultMask & 1) != 0 ? new RegisterData() : data);
    }

    public RegisterResult() {
        this(null, 1, null);
    }
}
