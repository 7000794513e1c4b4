// Plain stand-in for the IM push client core (com.youzan.mobile.zanim), which is not in the tree.
// A request as ServiceProxy serializes it (Gson) into the command bundle.
package com.youzan.mobile.zanim;

public final class Request {

    private final int reqType;
    private final int serviceId;
    private final String requestId;
    private final String channel;
    private final String body;

    public Request(int reqType, int serviceId, String requestId, String channel, String body) {
        this.reqType = reqType;
        this.serviceId = serviceId;
        this.requestId = requestId;
        this.channel = channel;
        this.body = body;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        return "Request(reqType=" + reqType + ", serviceId=" + serviceId + ", requestId=" + requestId
                + ", channel=" + channel + ", body=" + body + ")";
    }
}
