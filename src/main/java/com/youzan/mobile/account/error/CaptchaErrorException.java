package com.youzan.mobile.account.error;

import kotlin.jvm.internal.Intrinsics;

/**
 * Subtype of BaseAccountException adding no state, so handlers can catch this case by type.
 */
public final class CaptchaErrorException extends BaseAccountException {
    public CaptchaErrorException(int code, String message) {
        super(code, message);
        Intrinsics.checkParameterIsNotNull(message, "message");
    }
}
