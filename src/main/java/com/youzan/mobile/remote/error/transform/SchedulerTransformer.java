package com.youzan.mobile.remote.error.transform;

import d.a.l;
import d.a.q;
import d.a.r;

public class SchedulerTransformer<T> implements r<T, T> {
    @Override
    public q<T> apply(l<T> upstream) {
        // Upstream work is subscribed on one scheduler and results are delivered on another.
        return upstream.subscribeOn(d.a.i.a_2.b()).observeOn(d.a.a.b.a_2.a());
    }
}
