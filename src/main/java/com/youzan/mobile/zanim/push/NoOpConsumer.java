package com.youzan.mobile.zanim.push;

import d.a.d.g_2;

/**
 * Discards the registration reply; only failures matter.
 */
final class NoOpConsumer<T> implements g_2<Object> {

    public static final NoOpConsumer INSTANCE = new NoOpConsumer();

    @Override
    public final void accept(Object res) {
    }

    NoOpConsumer() {
    }
}
