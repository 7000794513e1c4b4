/*
 * Function object that turns a Context into a new EventStore and serves as the factory for
 * EventStore.Companion; invoke casts its argument to Context, and each call builds a fresh store.
 */
package com.youzan.mobile.growinganalytics.data;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EventStoreFactory extends Lambda implements Function1 {
    public static final EventStoreFactory INSTANCE = new EventStoreFactory();

    @Override
    public Object invoke(Object o) {
        return create((Context) o);
    }

    public final EventStore create(Context ctx) {
        return new EventStore(ctx, null);
    }

    EventStoreFactory() {
        super(1);
    }
}
