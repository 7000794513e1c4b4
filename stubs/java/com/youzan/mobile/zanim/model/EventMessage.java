// Plain stand-in for the IM push client core (com.youzan.mobile.zanim), which is not in the tree.
// A push event as the IM server would send it.
package com.youzan.mobile.zanim.model;

public final class EventMessage {

    private String bizType;
    private String eventType;
    private String content;

    public String getBizType() {
        return bizType;
    }

    public String getEventType() {
        return eventType;
    }

    public String getContent() {
        return content;
    }
}
