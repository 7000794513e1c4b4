package com.youzan.mobile.zanim.push;

import com.youzan.mobile.zanim.model.EventMessage;

import d.a.d.q;

import e.d.b.h;

/**
 * Passes only events whose event type equals the requested one, compared with null-aware equality.
 */
final class EventTypeFilter<T> implements q<EventMessage> {
    final String eventType;

    @Override
    public final boolean a(EventMessage it) {
        h.b(it, "it");
        return h.a((Object) it.b(), (Object) this.eventType);
    }

    EventTypeFilter(String eventType) {
        this.eventType = eventType;
    }
}
