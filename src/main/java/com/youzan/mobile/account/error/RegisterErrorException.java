package com.youzan.mobile.account.error;

import kotlin.jvm.internal.Intrinsics;

/**
 * BaseAccountException subtype with identical behavior, so this failure can be caught or matched
 * separately.
 */
public final class RegisterErrorException extends BaseAccountException {
    public RegisterErrorException(int code, String message) {
        super(code, message);
        Intrinsics.checkParameterIsNotNull(message, "message");
    }
}
