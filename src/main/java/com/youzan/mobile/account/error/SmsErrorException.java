package com.youzan.mobile.account.error;

import e.d.b.h;

/**
 * Same code and message as the base; the type marks an SMS failure.
 */
public final class SmsErrorException extends BaseAccountException {
    public SmsErrorException(int code, String message) {
        super(code, message);
        h.b(message, "message");
    }
}
