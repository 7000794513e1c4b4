/*
 * Checked exception that carries a numeric account error code beside its message; getCode returns
 * the code, and a null message is rejected.
 */
package com.youzan.mobile.account.error;

import kotlin.jvm.internal.Intrinsics;

public class BaseAccountException extends Exception {
    private final int code;

    public final int getCode() {
        return this.code;
    }

    public BaseAccountException(int code, String message) {
        super(message);
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.code = code;
    }
}
