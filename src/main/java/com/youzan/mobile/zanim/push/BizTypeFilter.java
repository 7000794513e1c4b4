/*
 * Keeps only event messages whose business type equals the one given at construction. The
 * comparison is null-safe. PushManager2 puts this filter first in its event chain.
 */
package com.youzan.mobile.zanim.push;

import com.youzan.mobile.zanim.model.EventMessage;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

final class BizTypeFilter<T> implements Predicate<EventMessage> {
    final String bizType;


    @Override
    public final boolean test(EventMessage it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return Intrinsics.areEqual(it.getBizType(), this.bizType);
    }

    BizTypeFilter(String bizType) {
        this.bizType = bizType;
    }
}
