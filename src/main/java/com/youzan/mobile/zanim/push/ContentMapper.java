package com.youzan.mobile.zanim.push;

import com.youzan.mobile.zanim.model.EventMessage;

import d.a.d.h;

/**
 * Turns an event into its content string; safe from null only because HasContentFilter runs first.
 */
final class ContentMapper<T, R> implements h<T, R> {
    public final String toContent(EventMessage it) {
        e.d.b.h.b(it, "it");
        return it.c();
    }

    @Override
    public Object apply(Object value) {
        return this.toContent((EventMessage) value);
    }

    public static final ContentMapper INSTANCE;

    private ContentMapper() {
    }

    static {
        INSTANCE = new ContentMapper();
    }
}
