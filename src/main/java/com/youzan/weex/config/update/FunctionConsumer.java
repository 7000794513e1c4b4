/*
 * Adapts a Kotlin Function1 to an RxJava Consumer: accept passes its argument to the function and
 * fails if the function returns null.
 */
package com.youzan.weex.config.update;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

final class FunctionConsumer implements Consumer {
    private final kotlin.jvm.functions.Function1 function;

    FunctionConsumer(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object p1) {
        Object invoke = this.function.invoke(p1);
        Intrinsics.checkExpressionValueIsNotNull(invoke, "invoke(...)");
    }
}
