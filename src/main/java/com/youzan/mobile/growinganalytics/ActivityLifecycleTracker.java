package com.youzan.mobile.growinganalytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Follows the resumed screen, whose class name is the page type of the events sent meanwhile. */
final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private final AnalyticsTracker tracker;
    private String currentPageType;

    ActivityLifecycleTracker(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    String getCurrentPageType() {
        return currentPageType;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentPageType = activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
