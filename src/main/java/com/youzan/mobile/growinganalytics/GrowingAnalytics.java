package com.youzan.mobile.growinganalytics;

/**
 * The tracker under the name the app's analytics wrapper uses: getInstance(context) gives the
 * application's AnalyticsTracker.
 */
public class GrowingAnalytics extends AnalyticsTracker {
}
