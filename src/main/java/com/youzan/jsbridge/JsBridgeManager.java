package com.youzan.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.youzan.jsbridge.dispatcher.JsDispatcher;
import com.youzan.jsbridge.handler.JsHandler;
import com.youzan.jsbridge.handler.JsMethodCompatHandler;
import com.youzan.jsbridge.handler.JsMethodHandler;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.jsbridge.util.JsLog;

/**
 * Receives the page's bridge calls and hands each to the handler registered under its name.
 * A web view adds an instance as a javascript interface under {@link #INTERFACE_NAME}; the page
 * calls {@code call(name, paramsJson, callbackName)} for a method and
 * {@code callCompat(name, paramsJson)} for the older doAction / putData / getData style calls.
 * Handlers run on the main thread.
 */
public class JsBridgeManager {

    public static final String INTERFACE_NAME = "YouzanJSBridgeNative";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final JsDispatcher<JsMethod> methodDispatcher = new MainThreadDispatcher<>();
    private final JsDispatcher<JsMethodCompat> compatDispatcher = new MainThreadDispatcher<>();

    public void addHandler(JsMethodHandler handler) {
        methodDispatcher.register(handler);
    }

    public void addCompatHandler(JsMethodCompatHandler handler) {
        compatDispatcher.register(handler);
    }

    /**
     * Registers a handler of either kind.
     */
    public void registerHandler(JsHandler<?> handler) {
        if (handler instanceof JsMethodCompatHandler) {
            addCompatHandler((JsMethodCompatHandler) handler);
        } else if (handler instanceof JsMethodHandler) {
            addHandler((JsMethodHandler) handler);
        } else {
            JsLog.warn("Unknown js handler type: " + handler);
        }
    }

    public boolean dispatch(JsMethod method) {
        return methodDispatcher.dispatch(method);
    }

    public boolean dispatchCompat(JsMethodCompat method) {
        return compatDispatcher.dispatch(method);
    }

    @JavascriptInterface
    public void call(String name, String params, String callback) {
        JsLog.debug("js call: " + name + " " + params);
        dispatch(new JsMethod(name, params, callback));
    }

    @JavascriptInterface
    public void callCompat(String name, String params) {
        JsLog.debug("js compat call: " + name + " " + params);
        dispatchCompat(new JsMethodCompat(name, params));
    }

    private final class MainThreadDispatcher<T extends JsMethod> extends JsDispatcher<T> {
        @Override
        public void handle(final T method, final JsHandler<T> handler) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                handler.handle(method);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.handle(method);
                    }
                });
            }
        }
    }
}
