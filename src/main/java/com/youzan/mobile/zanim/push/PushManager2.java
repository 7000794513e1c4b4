/*
 * Registers business types for event pushes with the server and gives out streams of event content
 * filtered by type. observeEvent first calls registerEventTypes, which sends one registration per
 * business type and records it in two static collections. It then filters the shared event
 * observable by business type and event type, drops messages without content and maps each one to
 * its content string. If a registration request fails, ErrorConsumer sets that type's flag back to
 * false, so the next observeEvent call registers it again.
 */
package com.youzan.mobile.zanim.push;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.youzan.mobile.zanim.ApiComponent;
import com.youzan.mobile.zanim.IMFactory;
import com.youzan.mobile.zanim.ZanClient;
import com.youzan.mobile.zanim.model.PushRequest;
import com.youzan.mobile.zanim.request.ServiceProxy;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint(value = {"CheckResult"})
public final class PushManager2 {

    // Gets a new entry each time a registration is sent. A business type that is registered again
    // after a failure therefore appears more than once.
    private static final List<PushRegistry> registry = (List<PushRegistry>) new ArrayList();
    // Maps each business type to its registration flag. True blocks any further request for that
    // type. False or a missing entry allows one.
    private static final Map<String, Boolean> registeredTypes = (Map<String, Boolean>) new LinkedHashMap();
    public static final PushManager2 INSTANCE = new PushManager2();

    private PushManager2() {
    }

    // The argument is not used. The method only exposes the static map so that ErrorConsumer can
    // reset a flag.
    public static final Map getRegisteredTypes(PushManager2 manager) {
        return registeredTypes;
    }

    // Sends a registration only when the type's flag is not true. The flag is set right after
    // subscribing, not when the server answers, so a second call made while the first request is
    // still in flight also sends nothing. eventTypes may be null.
    private final void registerEventTypes(String bizType, List<String> eventTypes) throws Throwable {
        if (!Intrinsics.areEqual(registeredTypes.get(bizType), Boolean.valueOf(true))) {
            registry.add(new PushRegistry(bizType, eventTypes));
            IMFactory factory = IMFactory.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(factory, "IMFactory.get()");
            ApiComponent api = factory.getApi();
            factory = IMFactory.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(factory, "IMFactory.get()");
            Gson gson = factory.getGson();
            ZanClient client = api.getClient();
            Intrinsics.checkExpressionValueIsNotNull(gson, "gson");
            PushApi pushApi = new ServiceProxy(client, gson).create(PushApi.class);
            // The request body is the PushRequest built from the business type and event list,
            // serialized as JSON by the shared Gson instance.
            String body = gson.toJson(new PushRequest(bizType, eventTypes));
            Intrinsics.checkExpressionValueIsNotNull(body, "gson.toJson(\n           \u2026eventTypes = eventTypes))");
            // The reply itself is thrown away. Only a failure has an effect, through ErrorConsumer
            // clearing the flag.
            pushApi.registerPush("eventPush", body).subscribe((Consumer) NoOpConsumer.INSTANCE, (Consumer) (new ErrorConsumer(bizType)));
            registeredTypes.put(bizType, true);
        }
    }

    // eventTypes defaults to null
    public static Observable<String> observeEvent(String bizType, String eventType) throws Throwable {
        return INSTANCE.observeEvent(bizType, eventType, null);
    }

    // Each call tries registration first and then returns a new chain on the shared event stream,
    // with items delivered on the io scheduler. For example, with bizType "order" and eventType
    // "paid", a message of type order/paid with content "x" yields "x". An order/refund message,
    // or one with null content, is dropped.
    public final Observable<String> observeEvent(String bizType, String eventType, List<String> eventTypes) throws Throwable {
        Intrinsics.checkParameterIsNotNull(bizType, "bizType");
        Intrinsics.checkParameterIsNotNull(eventType, "eventType");
        registerEventTypes(bizType, eventTypes);
        IMFactory factory = IMFactory.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(factory, "IMFactory.get()");
        ApiComponent api = factory.getApi();
        Observable createObservable = api.getEventObservable().observeOn(Schedulers.io()).filter((Predicate) (new BizTypeFilter(bizType))).filter((Predicate) (new EventTypeFilter(eventType))).filter((Predicate) HasContentFilter.INSTANCE).map((Function) ContentMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(createObservable, "IMFactory.get().api.even\u2026      .map { it.content }");
        return createObservable;
    }


    // Pairs a business type with the event types requested for it. equals and hashCode use both
    // fields, and eventTypes may be null.
    public static final class PushRegistry {
        private final String bizType;
        private final List<String> eventTypes;

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof PushRegistry) {
                    PushRegistry that = (PushRegistry) other;
                    if (Intrinsics.areEqual(this.bizType, that.bizType) && Intrinsics.areEqual(this.eventTypes, that.eventTypes)) {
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
            // Combines the two field hashes with the usual multiplier of 31. A null field counts
            // as 0, so two registries with equal fields always hash alike.
            int result = (biz != null ? biz.hashCode() : 0) * 31;
            List<String> types = this.eventTypes;
            return result + (types != null ? types.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "PushRegitry(bizType=" + this.bizType + ", eventTypes=" + this.eventTypes + ")";
        }

        public PushRegistry(String bizType, List<String> eventTypes) {
            Intrinsics.checkParameterIsNotNull(bizType, "bizType");
            this.bizType = bizType;
            this.eventTypes = eventTypes;
        }
    }
}
