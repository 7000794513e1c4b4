package com.youzan.mobile.account.error;

import d.a.n;

import e.d.b.h;

/**
 * Each helper does nothing when the receiver is null or already disposed, so events arriving after
 * disposal are dropped instead of delivered.
 */
public final class AccountThrowableKt {
    public static final <T> void safelyOnNext(n<T> receiver, T value) {
        if (receiver != null && !receiver.isDisposed()) {
            receiver.a(value);
        }

    }

    public static final <T> void safelyOnComplete(n<T> receiver) {
        if (receiver != null && !receiver.isDisposed()) {
            receiver.a();
        }

    }

    public static final <T> void safelyOnError(n<T> receiver, Throwable error) {
        h.b(error, "error");
        if (receiver != null && !receiver.isDisposed()) {
            receiver.a(error);
        }

    }
}
