/*
 * Builds runtime implementations of request interfaces. Each call on the proxy is turned into a
 * Request through a RequestFactory cached per Method. The returned Observable sends that Request
 * over the ZanClient each time it is subscribed, emits one reply, then completes. Disposing it, or
 * getting no answer within 30 seconds, cancels the request on the client by its id. A timeout ends
 * the stream with an ImException.
 */
package com.youzan.mobile.zanim.request;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youzan.mobile.zanim.ImException;
import com.youzan.mobile.zanim.Request;
import com.youzan.mobile.zanim.ZanClient;
import com.youzan.mobile.zanim.protocol.Protocol;
import com.youzan.mobile.zanim.command.RequestFactory;
import com.youzan.mobile.zanim.command.TypedCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class ServiceProxy {

    public static final Companion Companion = new Companion();
    private static String TAG = "ZanIM";

    private final ZanClient coreClient;
    private final Gson gson;
    /**
     * Holds one RequestFactory per Method. It is shared by every proxy this instance creates, so
     * each interface method is parsed at most once.
     */
    private final ConcurrentHashMap<Method, RequestFactory> methodCache;

    public final String getAppKey() {
        return coreClient.getAppKey();
    }

    /**
     * Only a plain interface that extends no other interface is accepted. Passing a class, or an
     * interface that extends another, throws IllegalArgumentException before any proxy exists.
     */
    private final <T> void validateServiceInterface(Class<T> service) throws Throwable {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        Class<?>[] interfaces = service.getInterfaces();
        Intrinsics.checkExpressionValueIsNotNull(interfaces, "service.interfaces");
        if (interfaces.length != 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    /**
     * Each call makes a new proxy object, but all of them share this instance's client, Gson and
     * method cache. Every non-Object method returns an Observable, so a declared return type that
     * cannot hold one fails when the method is called.
     */
    public final <T> T create(Class<T> service) throws Throwable {
        Intrinsics.checkParameterIsNotNull(service, "service");
        validateServiceInterface(service);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new InvocationHandler() {


            // The Request is built as soon as the method is called, not on subscribe. Any
            // exception from toRequest is therefore thrown by the proxy call itself rather than
            // sent through the Observable. Subscribing twice sends the same request id twice.
            public final Observable<Object> handle(Object proxy, Method method, Object[] args) throws Throwable {
                Intrinsics.checkExpressionValueIsNotNull(method, "method");
                final RequestFactory serviceMethod = loadServiceMethod(ServiceProxy.this, method);
                final Request request = serviceMethod.toRequest(args, getAppKey());
                final TypeToken responseType = serviceMethod.getResponseType();
                Observable<Object> createObservable = Observable.create((ObservableOnSubscribe<Object>) (new ObservableOnSubscribe() {

                    @Override
                    public final void subscribe(final ObservableEmitter emitter) {
                        Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                        // Disposing the stream cancels the pending request on the client
                        emitter.setCancellable((Cancellable) (new Cancellable() {

                            @Override
                            public final void cancel() {
                                // Cancels by request id, so only this call's pending request is
                                // affected.
                                getCoreClient(ServiceProxy.this).cancel(request.getRequestId());
                            }
                        }));
                        // The cancellable is registered before sending, so a dispose that happens
                        // while the send is under way still reaches the client.
                        ZanClient client = getCoreClient(ServiceProxy.this);
                        String requestId = request.getRequestId();
                        Bundle bundle = new Bundle();
                        // The whole Request is serialized to JSON and stored under the "DATA" key.
                        bundle.putString("DATA", getGson(ServiceProxy.this).toJson(request));
                        // The callback is built with the method's response type. On success it
                        // emits exactly one item and completes the stream. On failure it ends the
                        // stream with that error.
                        client.send(4, requestId, bundle, (TypedCallback) (new TypedCallback(responseType) {

                            @Override
                            public void onSuccess(Object t) {
                                // A null result throws here instead of being passed on, because
                                // the emitter would refuse a null item anyway.
                                Intrinsics.checkParameterIsNotNull(t, "t");
                                emitter.onNext(t);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Intrinsics.checkParameterIsNotNull(t, "t");
                                emitter.onError(t);
                            }
                        }));
                    }
                }));
                return createObservable.compose(new RequestTransformer(request));
            }

            @Override
            public Object invoke(Object p, Method method, Object[] args) throws Throwable {
                // Methods declared on Object are answered by the proxy owner, not sent as requests.
                if (Intrinsics.areEqual(method.getDeclaringClass(), Object.class)) {
                    // args is null for calls without parameters, such as hashCode, and
                    // Method.invoke accepts that. So toString and hashCode describe this
                    // ServiceProxy, not the proxied interface.
                    return method.invoke(ServiceProxy.this, args);
                }
                return handle(p, method, args);
            }
        });
    }

    /**
     * Uses double-checked lookup. A hit reads the concurrent map without locking. On a miss, the
     * second read under the lock makes sure concurrent first calls for the same Method build only
     * one RequestFactory and all get the same one.
     */
    private final RequestFactory serviceMethod(Method method) {
        RequestFactory factory = methodCache.get(method);
        if (factory == null) {
            synchronized (methodCache) {
                factory = methodCache.get(method);
                if (factory == null) {
                    factory = new RequestFactory(method);
                    methodCache.put(method, factory);
                }
            }

            if (factory == null) {
                Intrinsics.throwNpe();
            }
        }

        return factory;
    }


    public ServiceProxy(ZanClient coreClient, Gson gson) {
        Intrinsics.checkParameterIsNotNull(coreClient, "coreClient");
        Intrinsics.checkParameterIsNotNull(gson, "gson");
        this.coreClient = coreClient;
        this.gson = gson;
        this.methodCache = new ConcurrentHashMap<>();
    }

    /**
     * Static accessors like this one let the anonymous handler, emitter and transformer classes
     * reach private fields through a ServiceProxy reference.
     */
    public static final ZanClient getCoreClient(ServiceProxy serviceProxy) {
        return serviceProxy.coreClient;
    }

    public static final RequestFactory loadServiceMethod(ServiceProxy serviceProxy, Method method) {
        return serviceProxy.serviceMethod(method);
    }

    public static final Gson getGson(ServiceProxy serviceProxy) {
        return serviceProxy.gson;
    }

    public static final String getTag() {
        return TAG;
    }

    /**
     * Wraps every proxied call. It subscribes the upstream on the io scheduler and, if no item
     * arrives within 30 seconds, switches to a fallback source. Because the upstream emits only
     * one item, the timer effectively covers the wait for the reply.
     */
    private final class RequestTransformer<T> implements ObservableTransformer<T, T> {
        private final Request request;

        public final Request getRequest() {
            return this.request;
        }

        public Observable<T> transform(Observable<T> upstream) {
            Intrinsics.checkParameterIsNotNull(upstream, "upstream");
            // After 30 seconds without a result the request is cancelled and fails with a timeout error
            Observable<T> timedUpstream = upstream.subscribeOn(Schedulers.io())
                    .timeout(30, TimeUnit.SECONDS, (ObservableSource) Observable.create((ObservableOnSubscribe) (new ObservableOnSubscribe() {

                        @Override
                        public final void subscribe(ObservableEmitter it) {
                            Intrinsics.checkParameterIsNotNull(it, "it");
                            getCoreClient(ServiceProxy.this).cancel(getRequest().getRequestId());
                            Log.e("ZanIM", "Request Timeout! request: " + getRequest() + " ");
                            it.onError(new ImException(Protocol.ProtocolStatus.INSTANCE.getLocalRequestTimeout(), "ZanIM Request Timeout", new Throwable("request: " + getRequest())));
                        }
                    })));
            Intrinsics.checkExpressionValueIsNotNull(timedUpstream, "upstream.subscribeOn(Sch\u2026                       })");
            return timedUpstream;
        }

        @Override
        public ObservableSource apply(Observable upstream) {
            return (ObservableSource) transform(upstream);
        }

        public RequestTransformer(Request request) {
            Intrinsics.checkParameterIsNotNull(request, "request");
            this.request = request;
        }
    }

    /**
     * Exposes the shared log tag through a static-style accessor.
     */
    public static final class Companion {

        public final String getTag() {
            return ServiceProxy.getTag();
        }

        private Companion() {
        }
    }
}
