/*
 * Connects the app's generic event-tracking and page-tracking interfaces to the GrowingAnalytics
 * client. The constructor sets the project id and token on that client. Each tracking call then
 * gets the client from the supplied context and sends exactly one event.
 */
package com.youzan.mobile.analytics.growing;

import android.content.Context;

import com.youzan.mobile.analytics.AnalyticsTracker;
import com.youzan.mobile.analytics.PageTracker;
import com.youzan.mobile.growinganalytics.GrowingAnalytics;
import com.youzan.mobile.growinganalytics.b.TrackEvent;

import java.util.Map;

public class GrowingAnalyticsTracker implements AnalyticsTracker, PageTracker {

    /**
     * projectId is stored as the app id and projectToken as the device token.
     */
    public GrowingAnalyticsTracker(Context context, String projectId, String projectToken) {
        GrowingAnalytics.getInstance(context).setAppId(projectId);
        GrowingAnalytics.getInstance(context).setDeviceToken(projectToken);
    }

    @Override
    public void trackEvent(Context context, String eventName) {
        GrowingAnalytics.getInstance(context).trackCustomEvent(eventName);
    }

    @Override
    public void trackEvent(Context context, String eventName, String eventLabel, Map<String, Object> eventParams) {
        // The label and the parameter map go onto one custom event that is sent in a single chain.
        // The overload above sends only the name.
        GrowingAnalytics.getInstance(context)
                .newEvent(eventName)
                .setLabel(eventLabel)
                .setProperties(eventParams)
                .send();
    }


    @Override
    public void onPageStart(Context context, String pageName) {
        // Page entry is sent as an EnterPage auto event, with the page name stored as its page
        // type.
        GrowingAnalytics.getInstance(context).newAutoEvent(TrackEvent.EnterPage).setPageType(pageName).send();
    }

    @Override
    public void onPageEnd(Context context, String pageName) {
        // Page exit mirrors onPageStart but uses LeavePage.
        GrowingAnalytics.getInstance(context).newAutoEvent(TrackEvent.LeavePage).setPageType(pageName).send();
    }
}
