package com.youzan.mobile.growinganalytics.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** One tracked event, stored as its JSON form. */
public final class Event {
    private final String eventId;
    private final String eventType;
    private final boolean flag;
    private final String desc;
    private final String label;
    private final String pageType;
    private final String sessionId;
    private final Map<String, ?> properties;
    private final long timestamp;

    private Event(EventBuilder builder) {
        eventId = builder.eventId;
        eventType = builder.type;
        flag = builder.flag;
        desc = builder.desc;
        label = builder.label;
        pageType = builder.pageType;
        sessionId = builder.sessionId;
        properties = builder.properties;
        timestamp = System.currentTimeMillis();
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public JSONObject obj() {
        JSONObject json = new JSONObject();
        try {
            json.put("event_id", eventId);
            json.put("event_type", eventType);
            json.put("is_auto", flag);
            json.put("desc", desc);
            json.put("label", label);
            json.put("page_type", pageType);
            json.put("session_id", sessionId);
            json.put("ts", timestamp);
            if (properties != null) {
                json.put("params", new JSONObject(properties));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static final class EventBuilder {
        private final String eventId;
        private String type = "custom";
        private boolean flag;
        private String desc = "";
        private String label = "";
        private String pageType = "";
        private String sessionId = "";
        private Map<String, ?> properties = new LinkedHashMap<>();

        public EventBuilder(String eventId) {
            this.eventId = eventId == null ? "" : eventId;
        }

        public EventBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public EventBuilder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public EventBuilder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public EventBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public EventBuilder setPageType(String pageType) {
            this.pageType = pageType;
            return this;
        }

        public EventBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public EventBuilder setProperties(Map<String, ?> properties) {
            this.properties = properties;
            return this;
        }

        public Event build() {
            return new Event(this);
        }
    }
}
