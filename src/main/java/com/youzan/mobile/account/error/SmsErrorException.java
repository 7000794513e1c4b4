package com.youzan.mobile.account.error;

import kotlin.jvm.internal.Intrinsics;

/**
 * Same shape as BaseAccountException; the code and non-null message are forwarded, and the subtype
 * identifies the case.
 */
public final class SmsErrorException extends BaseAccountException {
    public SmsErrorException(int code, String message) {
        super(code, message);
        Intrinsics.checkParameterIsNotNull(message, "message");
    }
}
