/*
 * Adapts the TCAgent SDK to the analytics tracker contract. Constructing an instance initialises
 * the SDK with an app id and a channel name, and each event method forwards directly to
 * TCAgent.onEvent.
 */
package com.youzan.mobile.analytics.tendcloud;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.youzan.mobile.analytics.AnalyticsTracker;

import java.util.Map;

public class TendCloudTracker implements AnalyticsTracker {

    public TendCloudTracker(Context context, String appId, String channelName) {
        TCAgent.init(context, appId, channelName);
    }

    /**
     * Turns the SDK's reporting of uncaught exceptions on or off.
     */
    public void setUncaughtExceptionReporting(boolean enabled) {
        TCAgent.setReportUncaughtExceptions(enabled);
    }

    @Override
    public void trackEvent(Context context, String eventName) {
        TCAgent.onEvent(context, eventName);
    }

    @Override
    public void trackEvent(Context context, String eventName, String eventLabel, Map<String, Object> eventParams) {
        TCAgent.onEvent(context, eventName, eventLabel, eventParams);
    }
}
