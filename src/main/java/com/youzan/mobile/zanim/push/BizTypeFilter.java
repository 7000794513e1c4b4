package com.youzan.mobile.zanim.push;

import com.youzan.mobile.zanim.model.EventMessage;

import d.a.d.q;

import e.d.b.h;

/**
 * Passes only events whose business type equals the requested one; a null type never matches a
 * non-null one.
 */
final class BizTypeFilter<T> implements q<EventMessage> {
    final String bizType;


    @Override
    public final boolean a(EventMessage it) {
        h.b(it, "it");
        return h.a((Object) it.a(), (Object) this.bizType);
    }

    BizTypeFilter(String bizType) {
        this.bizType = bizType;
    }
}
