package com.youzan.mobile.zanim.push;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.youzan.mobile.zanim.ApiComponent;
import com.youzan.mobile.zanim.IMFactory;
import com.youzan.mobile.zanim.ZanClient;
import com.youzan.mobile.zanim.model.PushRequest;
import com.youzan.mobile.zanim.request.ServiceProxy;

import d.a.d.g_2;
import d.a.d.q;
import d.a.l;

import e.d.b.h;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a process-wide record of which business types are registered, so each is registered with
 * the server only once per success.
 */
@SuppressLint(value = {"CheckResult"})
public final class PushManager2 {

    private static final List<PushRegistry> registry = (List<PushRegistry>) new ArrayList();
    // Maps bizType to registration state: true after a request is sent, false after it fails; a
    // missing entry means never tried.
    private static final Map<String, Boolean> registeredTypes = (Map<String, Boolean>) new LinkedHashMap();
    public static final PushManager2 INSTANCE = new PushManager2();

    private PushManager2() {
    }

    public static final Map getRegisteredTypes(PushManager2 manager) {
        return registeredTypes;
    }

    // Skips the call unless the type is marked true, so a failed type is retried while a pending
    // or successful one is not.
    private final void registerEventTypes(String bizType, List<String> eventTypes) throws Throwable {
        if (!h.a((Boolean) registeredTypes.get(bizType), Boolean.valueOf(true))) {
            // The registry list grows on each retry because it is appended before the outcome is
            // known.
            registry.add(new PushRegistry(bizType, eventTypes));
            IMFactory factory = IMFactory.a();
            h.a(factory, "IMFactory.get()");
            ApiComponent api = factory.b();
            factory = IMFactory.a();
            h.a(factory, "IMFactory.get()");
            Gson gson = factory.c();
            ZanClient client = api.a();
            h.a(gson, "gson");
            PushApi pushApi = new ServiceProxy(client, gson).create(PushApi.class);
            String body = gson.toJson(new PushRequest(bizType, eventTypes));
            h.a(body, "gson.toJson(\n           \u2026eventTypes = eventTypes))");
            pushApi.registerPush("eventPush", body).subscribe((g_2) NoOpConsumer.INSTANCE, (g_2) (new ErrorConsumer(bizType)));
            // Marked true right after subscribing, so repeat calls during the request do not send
            // duplicates; ErrorConsumer resets it on failure.
            registeredTypes.put(bizType, true);
        }
    }

    // Bit 2 of the mask selects the default (null) for eventTypes
    public static l observeEvent(PushManager2 manager, String bizType, String eventType, List eventTypes, int mask, Object marker) throws Throwable {
        return manager.observeEvent(bizType, eventType, (mask & 4) != 0 ? (List) null : eventTypes);
    }

    // Registers the business type if needed, then returns that type's event contents from the
    // shared event stream.
    public final l<String> observeEvent(String bizType, String eventType, List<String> eventTypes) throws Throwable {
        h.b(bizType, "bizType");
        h.b(eventType, "eventType");
        registerEventTypes(bizType, eventTypes);
        IMFactory factory = IMFactory.a();
        h.a(factory, "IMFactory.get()");
        ApiComponent api = factory.b();
        // Filters by business type, then event type, drops events with no content, and emits the
        // content string.
        l createObservable = api.b().observeOn(d.a.i.a_2.b()).filter((q) (new BizTypeFilter(bizType))).filter((q) (new EventTypeFilter(eventType))).filter((q) HasContentFilter.INSTANCE).map((d.a.d.h) ContentMapper.INSTANCE);
        h.a(createObservable, "IMFactory.get().api.even\u2026      .map { it.content }");
        return createObservable;
    }


    public static final class PushRegistry {
        private final String bizType;
        private final List<String> eventTypes;

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof PushRegistry) {
                    PushRegistry that = (PushRegistry) other;
                    if (h.a((Object) this.bizType, (Object) that.bizType) && h.a(this.eventTypes, that.eventTypes)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String biz = this.bizType;
            int result = (biz != null ? biz.hashCode() : 0) * 31;
            List<String> types = this.eventTypes;
            return result + (types != null ? types.hashCode() : 0);
        }

        @Override
        public String toString() {
            // The label text differs from the class name; anything parsing this output depends on
            // that exact text.
            return "PushRegitry(bizType=" + this.bizType + ", eventTypes=" + this.eventTypes + ")";
        }

        public PushRegistry(String bizType, List<String> eventTypes) {
            h.b(bizType, "bizType");
            this.bizType = bizType;
            this.eventTypes = eventTypes;
        }
    }
}
