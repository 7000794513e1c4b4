/*
 * Forwards every event and page-lifecycle call to all registered trackers, so callers report once
 * through the shared instance. Trackers are kept in hash sets, so adding the same object twice has
 * no effect and dispatch order is unspecified. With no trackers registered, each call does
 * nothing.
 */
package com.youzan.mobile.analytics;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AnalyticsManager implements AnalyticsTracker, PageTracker {

    public static boolean enabled;

    private Set<AnalyticsTracker> trackers;
    private Set<PageTracker> pageTrackers;

    private static class Holder {
        static final AnalyticsManager instance = new AnalyticsManager();
    }

    public static AnalyticsManager getInstance() {
        return Holder.instance;
    }

    /**
     * The constructor is public, so separate instances with their own tracker sets can exist
     * beside the one from getInstance.
     */
    public AnalyticsManager() {
        trackers = new HashSet<>();
        pageTrackers = new HashSet<>();
    }

    public void addTracker(AnalyticsTracker... tracker) {
        Collections.addAll(trackers, tracker);
    }

    public void addPageTracker(PageTracker... pageTracker) {
        Collections.addAll(pageTrackers, pageTracker);
    }

    @Override
    public void trackEvent(Context context, String eventName) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.trackEvent(context, eventName);
        }
    }

    @Override
    public void trackEvent(Context context, String eventName, String eventLabel, Map<String, Object> eventParams) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.trackEvent(context, eventName, eventLabel, eventParams);
        }
    }

    @Override
    public void onPageStart(Context context, String pageName) {
        for (PageTracker tracker : pageTrackers) {
            tracker.onPageStart(context, pageName);
        }
    }

    @Override
    public void onPageEnd(Context context, String pageName) {
        for (PageTracker tracker : pageTrackers) {
            tracker.onPageEnd(context, pageName);
        }
    }

    /**
     * Builds a fresh TrackerInfo from the context on each call and returns its string form.
     */
    public static String getTrackerInfo(Context context) {
        TrackerInfo trackerInfo = TrackerInfo.create(context);
        return trackerInfo.toString();
    }
}
