/*
 * Routes a JavaScript method call to the handler registered under the method's name, and
 * subclasses decide in handle how to invoke that handler. dispatch returns true only when a
 * handler was found and handle was called. An empty or null name, or an unregistered name, returns
 * false without calling anything.
 */
package com.youzan.jsbridge.dispatcher;

import android.text.TextUtils;

import com.youzan.jsbridge.handler.JsHandler;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.jsbridge.util.JsLog;

import java.util.HashMap;
import java.util.Map;

public abstract class JsDispatcher<T extends JsMethod> {

    protected Map<String, JsHandler<T>> subscribers = new HashMap<>();

    public final boolean dispatch(T method) {
        String methodName = method.getName();
        if (TextUtils.isEmpty(methodName)) {
            return false;
        }

        JsHandler<T> handler = subscribers.get(methodName);
        if (handler != null) {
            handle(method, handler);

            return true;
        } else {
            return false;
        }
    }

    public abstract void handle(T method, JsHandler<T> handler);

    public final void register(JsHandler<T> subscriber) {
        // Registering the same name again only logs a warning and then replaces the old handler,
        // so the last registration wins.
        if (subscribers.get(subscriber.getName()) != null) {
            JsLog.warn("Subscriber named " + subscriber.getName() + " has already existed.");
        }

        subscribers.put(subscriber.getName(), subscriber);
    }
}
