package com.youzan.webview.host;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the web library when the host's web module is entered and left; listeners hear each
 * change.
 */
public final class WebHostLifecycle {

    public interface Listener {
        void onModuleEnter();

        void onModuleExit();
    }

    private static final WebHostLifecycle INSTANCE = new WebHostLifecycle();

    private final List<Listener> listeners = new ArrayList<>();
    private boolean inModule;

    private WebHostLifecycle() {
    }

    public static WebHostLifecycle getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean isInModule() {
        return inModule;
    }

    public void onModuleEnter() {
        List<Listener> copy;
        synchronized (this) {
            inModule = true;
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onModuleEnter();
        }
    }

    public void onModuleExit() {
        List<Listener> copy;
        synchronized (this) {
            inModule = false;
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onModuleExit();
        }
    }
}
