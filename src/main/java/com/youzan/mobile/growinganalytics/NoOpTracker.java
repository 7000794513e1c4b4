package com.youzan.mobile.growinganalytics;

// Returned for a null context: it has no store or dispatcher, so its calls do nothing.
public final class NoOpTracker extends AnalyticsTracker {
}
