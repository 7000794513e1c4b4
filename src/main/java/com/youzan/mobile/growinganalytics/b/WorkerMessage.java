package com.youzan.mobile.growinganalytics.b;

/**
 * These constants are used for {@code Handler}
 * to check what message has been received
 */
public enum WorkerMessage {
    /**
     * The what codes must stay distinct, since a handler tells messages apart only by this number;
     * 166 and 167 are not used.
     */
    ENQUEUE_EVENT("ENQUEUE_EVENT", 161),
    FLUSH_QUEUE("FLUSH_QUEUE", 162),
    KILL_WORKER("KILL_WORKER", 163),
    NETWORK_STATE_CHANGE("NETWORK_STATE_CHANGE", 164),
    FLUSH_QUEUE_CLEAR_USER("FLUSH_QUEUE_CLEAR_USER", 165),
    SEND_EVENT_IMMEDIATELY("SEND_EVENT_IMMEDIATELY", 168);

    private final String typeName;
    private final int what;

    WorkerMessage(String typeName, int what) {
        this.typeName = typeName;
        this.what = what;
    }

    public final String getTypeName() {
        return typeName;
    }

    public final int getWhat() {
        return what;
    }
}
