/*
 * Forward a value, completion or error to an RxJava emitter only when the emitter is non-null and
 * not disposed, so events sent after cancellation are silently dropped.
 */
package com.youzan.mobile.account.error;

import io.reactivex.ObservableEmitter;

import kotlin.jvm.internal.Intrinsics;

public final class AccountThrowableKt {
    public static final <T> void safelyOnNext(ObservableEmitter<T> receiver, T value) {
        if (receiver != null && !receiver.isDisposed()) {
            receiver.onNext(value);
        }

    }

    public static final <T> void safelyOnComplete(ObservableEmitter<T> receiver) {
        if (receiver != null && !receiver.isDisposed()) {
            receiver.onComplete();
        }

    }

    public static final <T> void safelyOnError(ObservableEmitter<T> receiver, Throwable error) {
        // A null error throws here, before the emitter is even checked.
        Intrinsics.checkParameterIsNotNull(error, "error");
        if (receiver != null && !receiver.isDisposed()) {
            receiver.onError(error);
        }

    }
}
