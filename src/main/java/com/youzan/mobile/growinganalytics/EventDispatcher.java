package com.youzan.mobile.growinganalytics;

import android.content.Context;

import com.youzan.mobile.growinganalytics.a.Event;
import com.youzan.mobile.growinganalytics.data.EventStore;

import org.json.JSONObject;

import kotlin.jvm.functions.Function0;

/**
 * Keeps the identity the events are sent under (device, user, channel, token) and stores each
 * dispatched event in the EventStore on a background thread.
 */
final class EventDispatcher {
    public static final Companion Companion = new Companion();

    private final Context context;
    private String deviceId;
    private Object deviceIdTimestamp;
    private String userId;
    private String channel;
    private String deviceToken;
    private Function0<JSONObject> propertyProvider;

    private EventDispatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    static final class Companion {
        private Companion() {
        }

        EventDispatcher create(Context context) {
            return new EventDispatcher(context);
        }
    }

    void setDeviceIds(String deviceId, Object timestamp) {
        this.deviceId = deviceId;
        this.deviceIdTimestamp = timestamp;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    void setChannel(String channel) {
        this.channel = channel;
    }

    void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    void setPropertyProvider(Function0<JSONObject> provider) {
        this.propertyProvider = provider;
    }

    boolean hasListener() {
        return propertyProvider != null;
    }

    /** Forgets the user (logout); the device stays. */
    void reset() {
        userId = null;
        channel = null;
    }

    void dispatch(final Event event) {
        store(event);
    }

    void dispatchCustom(final Event event) {
        store(event);
    }

    /** Nothing is held back in memory: every event is written as it comes. */
    void flush() {
    }

    private void store(final Event event) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventStore store = EventStore.Companion.get(context);
                if (store != null) {
                    store.insertEvent(event);
                }
            }
        }, "analytics-store").start();
    }
}
