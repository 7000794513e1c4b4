/*
 * Turns activity start and stop callbacks into app-level foreground and background events for
 * registered AppStateListener objects. It counts activities that have started but not yet stopped.
 * The first start from zero reports foreground, and the stop that brings the count back to zero
 * reports background. register creates one shared instance and hooks it to the given Application.
 */
package com.youzan.mobile.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {


    private boolean inBackground;
    /**
     * Static, while the other state belongs to the instance. Example: A starts (0 to 1,
     * foreground), B starts (1 to 2), A stops (2 to 1), B stops (1 to 0, background).
     */
    private static int activeCount = 0;
    /**
     * Set on resume and cleared on pause.
     */
    private WeakReference<Activity> currentActivity;
    private List<AppStateListener> listeners = new ArrayList<>();
    private static ActivityLifecycleTracker instance;

    /**
     * A listener equal to one already added is ignored, so each listener gets every event once.
     */
    public void addListener(AppStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Creates the shared tracker on first use and registers it with the given application on every
     * call.
     */
    public static ActivityLifecycleTracker register(final Application application) {
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
        }
        application.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    private ActivityLifecycleTracker() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The check comes before the increment, so only the step from 0 to 1 reports foreground.
        if (activeCount == 0) {
            notifyForeground();
        }
        activeCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count never goes below zero, and a stop that arrives at zero still reports
        // background.
        if (activeCount > 0) {
            activeCount--;
        }
        if (activeCount == 0) {
            notifyBackground();
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public void notifyBackground() {
        inBackground = true;
        for (AppStateListener listener : listeners) {
            listener.onBackground();
        }
    }

    public void notifyForeground() {
        inBackground = false;
        for (AppStateListener listener : listeners) {
            listener.onForeground();
        }
    }
}
