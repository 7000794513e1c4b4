/*
 * Process-wide lookup from a (requestCode, resultCode) pair to one ActivityResultHandler, held in
 * a lazily created singleton. Handlers are registered once per pair. dispatchResult logs every
 * result, looks up its pair and forwards the data and host to the matching handler, doing nothing
 * for pairs with no handler.
 */
package com.dornevik.wxd.web;

import android.content.Intent;

import com.dornevik.wxd.web.api.ActivityResultHandler;
import com.dornevik.wxd.web.api.WebFragmentHost;
import com.youzan.app.core.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class ActivityResultRegistry {
    private final Map<String, ActivityResultHandler> callbacks = new HashMap<>();


    public static ActivityResultRegistry getInstance() {
        return SingletonHolder.instance;
    }

    private ActivityResultRegistry() {
    }

    /**
     * A pair that already has a handler throws, so a second registration never replaces the first.
     * A null callback is not stored and leaves the pair free.
     */
    public void registerCallback(int requestCode, int resultCode, ActivityResultHandler callback) {
        String key = buildKey(requestCode, resultCode);
        if (callbacks.containsKey(key)) {
            throw new IllegalArgumentException("Request Code & Result Code has been registered.");
        }
        if (callback != null) {
            callbacks.put(key, callback);
        }
    }


    public void dispatchResult(int requestCode, int resultCode, Intent data, WebFragmentHost host) {
        Logger.log("WebOnActivityResult", "onActivity result, requestCode: " + requestCode + ", resultCode: " + resultCode);
        ActivityResultHandler handler = findCallback(requestCode, resultCode);
        if (handler != null) {
            handler.onResult(requestCode, resultCode, data, host);
        }
    }

    private ActivityResultHandler findCallback(int requestCode, int resultCode) {
        String key = buildKey(requestCode, resultCode);
        return callbacks.containsKey(key) ? callbacks.get(key) : null;
    }

    /**
     * The key joins both codes with an underscore: requestCode 100 and resultCode -1 give
     * "100_-1".
     */
    private String buildKey(int requestCode, int resultCode) {
        return requestCode + "_" + resultCode;
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance at that point.
     */
    private static final class SingletonHolder {
        private static final ActivityResultRegistry instance = new ActivityResultRegistry();
    }
}
