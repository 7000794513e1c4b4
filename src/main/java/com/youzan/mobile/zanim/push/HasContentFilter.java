package com.youzan.mobile.zanim.push;

import com.youzan.mobile.zanim.model.EventMessage;

import d.a.d.q;

import e.d.b.h;

/**
 * Drops events whose content is null so the content mapper never emits null.
 */
final class HasContentFilter<T> implements q<EventMessage> {


    @Override
    public final boolean a(EventMessage it) {
        h.b(it, "it");
        return it.c() != null;
    }

    public static final HasContentFilter INSTANCE;

    private HasContentFilter() {
    }

    static {
        INSTANCE = new HasContentFilter();
    }
}
