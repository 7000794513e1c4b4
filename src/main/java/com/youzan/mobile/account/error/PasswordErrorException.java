package com.youzan.mobile.account.error;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps BaseAccountException's code and non-null message unchanged; only the distinct type sets it
 * apart.
 */
public final class PasswordErrorException extends BaseAccountException {
    public PasswordErrorException(int code, String message) {
        super(code, message);
        Intrinsics.checkParameterIsNotNull(message, "message");
    }
}
