// Plain stand-in for the IM push client core (com.youzan.mobile.zanim), which is not in the tree.
// Body of the push registration request (serialized with Gson).
package com.youzan.mobile.zanim.model;

import java.util.List;

public final class PushRequest {

    private final String bizType;
    private final List<String> eventTypes;

    public PushRequest(String bizType, List<String> eventTypes) {
        this.bizType = bizType;
        this.eventTypes = eventTypes;
    }
}
