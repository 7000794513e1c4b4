package com.youzan.mobile.account.error;

import kotlin.jvm.internal.Intrinsics;

/**
 * Adds nothing beyond BaseAccountException; its type alone lets callers tell this failure apart
 * from others.
 */
public final class ChangePasswordErrorException extends BaseAccountException {
    public ChangePasswordErrorException(int code, String message) {
        super(code, message);
        Intrinsics.checkParameterIsNotNull(message, "message");
    }
}
