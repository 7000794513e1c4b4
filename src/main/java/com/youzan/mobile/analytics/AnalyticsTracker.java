/*
 * Contract each analytics backend implements so the manager can forward both plain events and
 * events with a label and a parameter map.
 */
package com.youzan.mobile.analytics;

import android.content.Context;

import java.util.Map;

/**
 * 每个埋点组件都需要提供一个对应的Tracker来接入AnalyticsManager.
 */
public interface AnalyticsTracker {
    void trackEvent(Context context, String eventName);

    void trackEvent(Context context, String eventName, String eventLabel, Map<String, Object> eventParams);
}
