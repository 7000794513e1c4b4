/*
 * Gives each tracked event an event id and a category. For example, Error is sent with id
 * track_crash and type crash.
 */
package com.youzan.mobile.growinganalytics.b;

public enum TrackEvent {
    /**
     * display
     */
    EnterPage("enterpage", "display"),
    /**
     * Shares the display type with EnterPage, so only eventId tells the two apart.
     */
    LeavePage("leavepage", "display"),
    /**
     * custom
     */
    Session("session", "custom"),
    /**
     * crash
     */
    Error("track_crash", "crash"),
    Background("app_background", "custom"),
    /**
     * click
     */
    ViewClick("auto_click", "click"),
    AppStart("app_start", "custom");

    private final String eventId;
    private final String eventType;

    TrackEvent(String eventId, String eventType) {
        this.eventId = eventId;
        this.eventType = eventType;
    }

    public final String getEventId() {
        return eventId;
    }

    public final String getEventType() {
        return eventType;
    }
}
