/*
 * Shared, stateless RxJava error consumer for item fetches. Its handler ignores the throwable, so
 * a failed fetch leaves the page unchanged.
 */
package com.youzan.retail.ui.widget.datapicker;

import io.reactivex.functions.Consumer;

final class ErrorConsumer<T> implements Consumer {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    @Override
    public void accept(Object error) {
        this.onError((Throwable) error);
    }

    public final void onError(Throwable it) {
    }
}
