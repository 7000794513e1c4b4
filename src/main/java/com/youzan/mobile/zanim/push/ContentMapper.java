/*
 * Turns each event message into its content string. PushManager2 uses the one shared instance as
 * the final step of the stream it builds.
 */
package com.youzan.mobile.zanim.push;

import com.youzan.mobile.zanim.model.EventMessage;

import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

final class ContentMapper<T, R> implements Function<T, R> {
    public final String toContent(EventMessage it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it.getContent();
    }

    /**
     * The untyped entry point casts, so any item that is not an EventMessage throws
     * ClassCastException.
     */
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
