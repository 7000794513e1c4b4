/*
 * Ignores every item it receives. PushManager2 passes it as the success handler for the
 * registration reply.
 */
package com.youzan.mobile.zanim.push;

import io.reactivex.functions.Consumer;

final class NoOpConsumer<T> implements Consumer<Object> {

    public static final NoOpConsumer INSTANCE = new NoOpConsumer();

    @Override
    public final void accept(Object res) {
    }

    NoOpConsumer() {
    }
}
