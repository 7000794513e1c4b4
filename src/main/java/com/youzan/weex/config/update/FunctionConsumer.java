package com.youzan.weex.config.update;

import d.a.d.g_2;

import e.d.b.h;

/**
 * Adapts a one-argument function to the g_2 consumer interface so it can be passed where a
 * consumer is expected.
 */
final class FunctionConsumer implements g_2 {
    private final e.d.a.b_2 function;

    FunctionConsumer(e.d.a.b_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object p1) {
        Object invoke = this.function.invoke(p1);
        // The result of invoke is checked against null and its value is otherwise discarded.
        h.a(invoke, "invoke(...)");
    }
}
