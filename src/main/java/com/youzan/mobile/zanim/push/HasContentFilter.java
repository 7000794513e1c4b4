/*
 * Drops event messages whose content is null. This ensures that the content mapping after it never
 * returns null, which an RxJava map step would reject with an error.
 */
package com.youzan.mobile.zanim.push;

import com.youzan.mobile.zanim.model.EventMessage;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

final class HasContentFilter<T> implements Predicate<EventMessage> {


    @Override
    public final boolean test(EventMessage it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it.getContent() != null;
    }

    public static final HasContentFilter INSTANCE;

    private HasContentFilter() {
    }

    static {
        INSTANCE = new HasContentFilter();
    }
}
