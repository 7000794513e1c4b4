/*
 * Passes only event messages whose event type equals the one given at construction, using a
 * null-safe comparison. PushManager2 applies it after the business-type filter.
 */
package com.youzan.mobile.zanim.push;

import com.youzan.mobile.zanim.model.EventMessage;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

final class EventTypeFilter<T> implements Predicate<EventMessage> {
    final String eventType;

    @Override
    public final boolean test(EventMessage it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return Intrinsics.areEqual(it.getEventType(), this.eventType);
    }

    EventTypeFilter(String eventType) {
        this.eventType = eventType;
    }
}
