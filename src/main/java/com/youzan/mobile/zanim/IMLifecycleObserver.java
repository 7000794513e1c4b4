package com.youzan.mobile.zanim;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.util.Log;

import e.q;

/**
 * Bridges the lifecycle it is registered on to the two callbacks: start runs the resume callback,
 * stop runs the stop callback.
 */
public final class IMLifecycleObserver implements LifecycleObserver {

    private final e.d.a.a_2<q> resumeCallback;
    private final e.d.a.a_2<q> stopCallback;

    public IMLifecycleObserver(e.d.a.a_2<q> imResume, e.d.a.a_2<q> imStop) {
        e.d.b.h.b(imResume, "imResume");
        e.d.b.h.b(imStop, "imStop");
        resumeCallback = imResume;
        stopCallback = imStop;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onEnterForeground() {
        Log.i("ZanIM", "onEnterForeground()");
        // Runs on every ON_START, so the callback must tolerate being called again after each
        // background return.
        resumeCallback.invoke();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onEnterBackground() {
        Log.i("ZanIM", "onEnterBackground()");
        stopCallback.invoke();
    }

}
