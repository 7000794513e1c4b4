package com.youzan.mobile.account.error;

import kotlin.jvm.internal.Intrinsics;

/**
 * Typed BaseAccountException with no extra fields; the code and required message pass straight to
 * the superclass.
 */
public final class LoginErrorException extends BaseAccountException {
    public LoginErrorException(int code, String message) {
        super(code, message);
        Intrinsics.checkParameterIsNotNull(message, "message");
    }
}
