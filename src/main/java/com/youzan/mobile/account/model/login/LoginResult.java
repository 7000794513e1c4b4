/*
 * Login response adding a data payload, access to its CarmenClientSession, and a check for one
 * fixed error code.
 */
package com.youzan.mobile.account.model.login;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * desc: 登录
 */

@Keep
public final class LoginResult extends BaseAccountResult {

    @SerializedName("data")
    private final LoginData data;
    /**
     * Set to 135200000 by the constructor; passwordError is true only when the response code
     * equals it.
     */
    private final int LOGIN_PASSWORD_ERROR;

    public final LoginData getData() {
        return this.data;
    }

    public final CarmenClientSession carmen() {
        // Dereferences data unchecked, so it needs data to be non-null.
        return this.data.getCarmenClientSession();
    }

    public final boolean passwordError() {
        return this.getCode() == this.LOGIN_PASSWORD_ERROR;
    }

    public LoginResult(LoginData data) {
        super(0, null, 3, null);
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.data = data;
        this.LOGIN_PASSWORD_ERROR = 135200000;
    }

    // 按掩码为缺省的参数填入默认值
    public LoginResult(LoginData data, int defaultMask, Object marker) {
        // Mask bit 1 swaps in a new LoginData; the no-arg constructor passes null with mask 1, so
        // every constructed instance holds a non-null data.
        this((defaultMask & 1) != 0 ? new LoginData() : data);
    }

    public LoginResult() {
        this(null, 1, null);
    }
}
