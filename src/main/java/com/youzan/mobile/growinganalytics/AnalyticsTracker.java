/*
 * Keeps one analytics tracker per application context and turns app calls into events passed to an
 * event dispatcher. Identity values (device ids, user id, shop id, channel) are read from a
 * preferences-backed store at construction and pushed to the dispatcher, and later setters write
 * to the store, the dispatcher, or both. Callers get an instance from getInstance and then build
 * events through EventChain, which fills in session id and current page type before send hands
 * them to the dispatcher. Page views also record a start time per page class, and global switches
 * live in static fields changed through Companion.
 */
package com.youzan.mobile.growinganalytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.youzan.mobile.growinganalytics.b.TrackEvent;
import com.youzan.mobile.growinganalytics.a.CacheEntry;
import com.youzan.mobile.growinganalytics.a.Event;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Future;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {


    /**
     * Process-wide switches shared by every instance; they are written only through the Companion
     * setters in this class.
     */
    public static boolean autoTrackEnabled = true;
    public static boolean pageTrackEnabled = true;
    public static boolean debugMode;
    public static boolean uploadEnabled;

    private static Future<SharedPreferences> prefsFuture;
    private static Map<String, String> globalParams = new LinkedHashMap<>();

    /**
     * Keyed by application context, so all contexts of one app resolve to the same tracker;
     * guarded by synchronizing on this map.
     */
    private static final Map<Context, AnalyticsTracker> instances = new LinkedHashMap<>();
    private static final PrefsLoader prefsLoader = new PrefsLoader();

    public static final Companion Companion = new Companion();

    private final Context appContext;
    private final GrowingConfig config;
    private final EventDispatcher dispatcher;
    private final AnalyticsStore store;

    private ActivityLifecycleTracker activityTracker;
    private ContextCallback autoTracker;
    private ContextCallback.ConfigHolder pendingListener;
    private boolean registered;
    /**
     * Page type (class name) to view start times, newest first; trackPageView synchronizes on this
     * map while updating it.
     */
    private Map<String, LinkedList<Long>> pageStartTimes = new LinkedHashMap<>();

    /**
     * Leaves every collaborator null, which is why each public method below checks store,
     * dispatcher or config for null before use; NoOpTracker relies on this.
     */
    public AnalyticsTracker() {
        appContext = null;
        config = null;
        dispatcher = null;
        store = null;
    }

    public AnalyticsTracker(Context _ctx, Future<SharedPreferences> _prefs, GrowingConfig _config) {
        appContext = _ctx.getApplicationContext();

        config = _config;
        // The dispatcher is created before the store, and the store must exist before the next
        // lines copy its saved identity values into the dispatcher.
        dispatcher = EventDispatcher.Companion.create(appContext);
        store = createStore(_prefs);


        dispatcher.setDeviceIds(store.getDeviceId(), store.getDeviceIdTimestamp());
        dispatcher.setUserId(store.getUserId());
        dispatcher.setChannel(store.getMobile());

        // 注册全局属性provider
        dispatcher.setPropertyProvider(new Function0<JSONObject>() {
            @Override
            public JSONObject invoke() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    Map<String, CacheEntry> map = store.getContextProperties();
                    if (map != null) {
                        for (Map.Entry<String, CacheEntry> entry : map.entrySet()) {
                            CacheEntry cacheEntry = entry.getValue();
                            String key = cacheEntry.getKey();
                            String value = cacheEntry.getValue();
                            jsonObject.put(key, value);
                        }
                    }
                    return jsonObject;
                } catch (JSONException e) {
                    // JSONException is checked, but invoke cannot declare it, so it is rethrown
                    // as-is through the generic cast below instead of being wrapped.
                    throw this.<RuntimeException>rethrow(e);
                }
            }

            // Rethrows the checked exception unwrapped
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });


        // A saved location is only used if it has at least three parts and its third part, a
        // millisecond timestamp, is at most 7200000 ms (2 hours) old; for example a timestamp 3
        // hours old is ignored and the store's device ids stay.
        String[] location = store.getLocation();
        if (location != null && location.length > 2) {
            try {
                long ltm = Long.parseLong(location[2]);
                if (System.currentTimeMillis() - ltm <= 7200000) {
                    dispatcher.setDeviceIds(location[0], location[1]);
                }
            } catch (Exception ignored) {
            }
        }
        // Runs last so the lifecycle tracker, which receives this, sees a fully built dispatcher
        // and store.
        registerLifecycleCallbacks();

    }

    private AnalyticsStore createStore(Future<SharedPreferences> future) {
        return new AnalyticsStore(future);
    }

    public final String getUserId() {
        String userId;
        AnalyticsStore analyticsStore = store;
        // Returns the store's device id, or an empty string when there is no store or no saved
        // value.
        return analyticsStore != null ? (userId = analyticsStore.getDeviceId()) != null ? userId : "" : "";
    }

    public final String getSessionId() {
        String shopId;
        AnalyticsStore analyticsStore = store;
        // Returns the store's shop id, or an empty string when the store or value is missing.
        return analyticsStore != null ? (shopId = analyticsStore.getShopId()) != null ? shopId : "" : "";
    }

    public final void setAppId(String appId) {
        if (config != null) {
            config.setAppId(appId);
        }
    }


    /**
     * A null value is ignored; otherwise the value is written to the store's shop id, which
     * getSessionId later reads.
     */
    public final void setUserId(String userId) {

        if (userId != null) {
            AnalyticsStore analyticsStore = store;
            if (analyticsStore != null) {
                analyticsStore.setShopId(userId);
            }
        }
    }


    /**
     * Null, blank, or unchanged values return early; otherwise, if a non-blank user id was already
     * stored, the dispatcher is reset before the new id is saved and then read back into the
     * dispatcher.
     */
    public final void updateUserId(String userId) {
        if (userId == null || StringsKt.isBlank(userId)) {
            return;
        }
        AnalyticsStore analyticsStore = store;
        if (analyticsStore == null) {
            return;
        }
        String storedUserId = analyticsStore.getUserId();
        if (userId.equals(storedUserId)) {
            return;
        }
        String previousUserId = analyticsStore.getUserId();
        if (previousUserId != null && !StringsKt.isBlank(previousUserId) && dispatcher != null) {
            dispatcher.reset();
        }
        analyticsStore.setUserId(userId);
        if (dispatcher != null) {
            String savedUserId = analyticsStore.getUserId();
            if (savedUserId == null) {
                savedUserId = "";
            }
            dispatcher.setUserId(savedUserId);
        }
    }


    /**
     * Resets the dispatcher first, then clears user id and shop id to empty strings in both
     * dispatcher and store.
     */
    public final void resetIdentity() {
        EventDispatcher eventDispatcher = dispatcher;
        if (eventDispatcher != null) {
            eventDispatcher.reset();
        }
        EventDispatcher eventDispatcher2 = dispatcher;
        if (eventDispatcher2 != null) {
            eventDispatcher2.setUserId("");
        }
        AnalyticsStore analyticsStore = store;
        if (analyticsStore != null) {
            analyticsStore.setUserId("");
        }
        AnalyticsStore analyticsStore2 = store;
        if (analyticsStore2 != null) {
            analyticsStore2.setShopId("");
        }
    }


    public final void setDeviceToken(String deviceToken) {
        if (deviceToken != null) {
            EventDispatcher eventDispatcher = dispatcher;
            if (eventDispatcher != null) {
                eventDispatcher.setDeviceToken(deviceToken);
            }
        }
    }

    /**
     * The channel is written to both the store's mobile field and the dispatcher so it survives a
     * restart.
     */
    public final void setChannel(String channel) {
        if (channel != null) {
            AnalyticsStore analyticsStore = store;
            if (analyticsStore != null) {
                analyticsStore.setMobile(channel);
            }
            EventDispatcher eventDispatcher = dispatcher;
            if (eventDispatcher != null) {
                eventDispatcher.setChannel(channel);
            }
        }
    }

    public final void registerPendingListener() {
        // Hands the pending listener to the auto tracker at most once: registered is set before
        // the callback and never cleared, and nothing happens while the dispatcher already has a
        // listener.
        if (autoTracker != null && pendingListener != null && dispatcher != null && !dispatcher.hasListener() && !registered) {
            ContextCallback contextCallback = autoTracker;
            if (contextCallback != null) {
                registered = true;
                contextCallback.onContextReady(appContext, pendingListener);
            }
        }
    }

    public final void flush() {
        EventDispatcher eventDispatcher = dispatcher;
        if (eventDispatcher != null) {
            eventDispatcher.flush();
        }
    }

    public final EventChain newEvent(String eventId) {
        return new EventChain(eventId);
    }

    public final EventChain newAutoEvent(TrackEvent trackEvent) {
        // Auto events are marked with flag true and take the type of the given TrackEvent,
        // overriding the custom defaults set in EventChain.
        return newEvent(trackEvent.getEventId()).setFlag(true).setType(trackEvent.getEventType());
    }

    private final void registerLifecycleCallbacks() {

        Context context = appContext;
        Context applicationContext = context != null ? context.getApplicationContext() : null;
        // appContext is already an application context; the cast is only done when it really is an
        // Application, otherwise no lifecycle callbacks are registered and activityTracker stays
        // null.
        Application application = (Application) (!(applicationContext instanceof Application) ? null : applicationContext);
        if (application != null) {
            this.activityTracker = new ActivityLifecycleTracker(this);
            application.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) this.activityTracker);
        }
    }

    public final void trackCustomEvent(final String eventId) {
        newEvent(eventId).setType("custom").send();
    }


    /**
     * A null page object sends nothing. The page type is the activity's component class name or
     * the object's class name; caller params are copied, then type and page_group are added, so
     * they overwrite caller keys of the same name.
     */
    public final void trackPageView(TrackEvent event, Object pageObj, String pageGroup, final Map<String, String> params) {
        String type;
        if (pageObj != null) {
            synchronized (pageStartTimes) {
                if (pageObj instanceof Activity) {
                    type = ((Activity) pageObj).getComponentName().getClassName();
                } else {
                    type = pageObj.getClass().getName();
                }
                Map linkedHashMap = new LinkedHashMap();
                if (params != null) {
                    linkedHashMap.putAll(params);
                }
                if (pageObj instanceof Activity) {
                    linkedHashMap.put("type", "activity");
                } else {
                    linkedHashMap.put("type", "page");
                }
                if (pageGroup != null) {
                    linkedHashMap.put("page_group", pageGroup);
                }
                newAutoEvent(event).setPageType(type).setProperties(linkedHashMap).send();
                // After the event is sent, the current time is pushed to the front of that page
                // type's list, creating the list on first view.
                if (pageStartTimes.containsKey(type)) {
                    LinkedList linkedList = pageStartTimes.get(type);
                    if (linkedList != null) {
                        linkedList.addFirst(Long.valueOf(System.currentTimeMillis()));
                    }
                } else {
                    LinkedList startTimes = new LinkedList();
                    startTimes.addFirst(Long.valueOf(System.currentTimeMillis()));
                    pageStartTimes.put(type, startTimes);
                }

            }

        }
    }

    // 辅助类 EventChain
    public final class EventChain {
        private final Event.EventBuilder eventBuilder;

        public EventChain(String eventId) {
            eventBuilder = new Event.EventBuilder(eventId)
                    .setFlag(false)
                    .setType("custom");
            eventBuilder.setSessionId(getSessionId());
            // 设置 pageType，可能为空字符串
            ActivityLifecycleTracker tracker = activityTracker;
            if (tracker != null) {
                String pageType = tracker.getCurrentPageType();
                // A null page type is stored as an empty string; if activityTracker is null the
                // page type is not set here.
                eventBuilder.setPageType(pageType != null ? pageType : "");
            }
        }

        public final EventChain setFlag(boolean flag) {
            eventBuilder.setFlag(flag);
            return this;
        }

        public final EventChain setType(String type) {
            eventBuilder.setType(type);
            return this;
        }

        public final EventChain setDesc(String desc) {
            eventBuilder.setDesc(desc);
            return this;
        }

        public final EventChain setLabel(String label) {
            eventBuilder.setLabel(label);
            return this;
        }

        public final EventChain setProperties(Map<String, ?> properties) {
            eventBuilder.setProperties(properties);
            return this;
        }

        public final EventChain setPageType(String pageType) {
            eventBuilder.setPageType(pageType);
            return this;
        }

        /**
         * send and sendNow take the same path through dispatchEvent; only sendCustom uses the
         * dispatcher's custom route.
         */
        public final void send() {
            dispatchEvent(eventBuilder.build());
        }

        public final void sendNow() {
            dispatchEvent(eventBuilder.build());
        }

        public final void sendCustom() {
            dispatchCustomEvent(eventBuilder.build());
        }
    }

    private final void dispatchEvent(Event event) {
        // Events with a blank id are not dispatched and only produce an error log; a missing
        // dispatcher drops valid events silently.
        if (isValidEvent(event)) {
            if (dispatcher != null) {

                dispatcher.dispatch(event);
            }
        } else {
            Logger.INSTANCE.error("Event id must not empty.", null);
        }
    }

    private final void dispatchCustomEvent(Event event) {
        if (isValidEvent(event)) {
            if (dispatcher != null) {
                dispatcher.dispatchCustom(event);
            }
        } else {
            Logger.INSTANCE.error("Event id must not empty.", null);
        }
    }

    private final boolean isValidEvent(Event event) {
        return !StringsKt.isBlank(event.getEventId());
    }

    /**
     * Static shortcuts that forward to the Companion singleton.
     */
    public static final AnalyticsTracker getInstance(Context context) {
        return Companion.getInstance(context);
    }

    public static final void setAutoTrackEnabled(boolean enabled) {
        Companion.setAutoTrackEnabled(enabled);
    }

    public static final void setPageTrackEnabled(boolean enabled) {
        Companion.setPageTrackEnabled(enabled);
    }

    public static final void setDebugMode(boolean enabled) {
        Companion.setDebugMode(enabled);
    }

    public static final class Companion {

        private Companion() {
        }

        public final Map<String, String> getGlobalParams() {
            return globalParams;
        }

        public final void setAutoTrackEnabled(boolean enabled) {
            AnalyticsTracker.autoTrackEnabled = enabled;
        }

        public final void setPageTrackEnabled(boolean enabled) {
            AnalyticsTracker.pageTrackEnabled = enabled;
        }

        public final void setDebugMode(boolean enabled) {
            AnalyticsTracker.debugMode = enabled;
        }


        public final AnalyticsTracker getInstance(Context context) {
            // A null context gets a new NoOpTracker on each call and is never cached.
            if (context == null) {
                return new NoOpTracker();
            }

            synchronized (instances) {
                Context appContext = context.getApplicationContext();


                // The preferences future is loaded once with the default config and then shared by
                // every tracker created later.
                if (prefsFuture == null) {

                    prefsFuture = prefsLoader.loadPrefs(appContext, GrowingConfig.Companion.defaultConfig(), null);
                }

                AnalyticsTracker instance = instances.get(appContext);
                // Only a newly created tracker triggers device reporter initialization, so
                // repeated calls with the same app do not initialize it again.
                if (instance == null) {
                    instance = new AnalyticsTracker(appContext, prefsFuture, GrowingConfig.Companion.fromContext(appContext));
                    com.youzan.mobile.device.DeviceReporter.init(context);
                }

                // Stores the instance even when it already came from the map, which leaves the
                // existing entry unchanged.
                instances.put(appContext, instance);
                return instance;
            }
        }

    }

}
