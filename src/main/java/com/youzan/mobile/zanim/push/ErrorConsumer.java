package com.youzan.mobile.zanim.push;

import io.reactivex.functions.Consumer;

// A failed registration is forgotten so the next observe call registers again
final class ErrorConsumer<T> implements Consumer {
    /**
     * Failed registration flips the flag to false so the next observeEvent call retries.
     */
    final String bizType;

    public final void onError(Throwable it) {
        PushManager2.getRegisteredTypes(PushManager2.INSTANCE).put(this.bizType, false);
    }

    @Override
    public void accept(Object t) {
        onError((Throwable) t);
    }

    ErrorConsumer(String bizType) {
        this.bizType = bizType;
    }
}
