/*
 * Forwards lifecycle start and stop events to two callbacks given by the owner, logging each
 * change under the "ZanIM" tag. An instance does nothing until it is added to a Lifecycle, which
 * then calls the annotated methods as its state changes.
 */
package com.youzan.mobile.zanim;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class IMLifecycleObserver implements LifecycleObserver {

    private final Function0<Unit> resumeCallback;
    private final Function0<Unit> stopCallback;

    public IMLifecycleObserver(Function0<Unit> imResume, Function0<Unit> imStop) {
        Intrinsics.checkParameterIsNotNull(imResume, "imResume");
        Intrinsics.checkParameterIsNotNull(imStop, "imStop");
        resumeCallback = imResume;
        stopCallback = imStop;
    }

    /**
     * Runs on every ON_START, so the resume callback can fire many times while one lifecycle
     * lasts, once each time it returns from ON_STOP.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onEnterForeground() {
        Log.i("ZanIM", "onEnterForeground()");
        resumeCallback.invoke();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onEnterBackground() {
        Log.i("ZanIM", "onEnterBackground()");
        stopCallback.invoke();
    }

}
