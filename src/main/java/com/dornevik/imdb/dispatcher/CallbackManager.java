/*
 * Single process-wide dispatcher that hands request outcomes from worker threads to callbacks on
 * the main thread. A worker takes an id, registers its callback in the shared map and delivers an
 * outcome. Delivery posts a Message whose what field picks the kind (0 empty, 1 result, 2 error)
 * and whose arg1 carries the id. The handler, running on the main looper, looks the callback up,
 * invokes one method and then removes the entry, so each registered id is served once.
 */
package com.dornevik.imdb.dispatcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.dornevik.imdb.callback.ResultCallback;
import com.dornevik.imdb.model.error.ErrorResponse;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class CallbackManager implements CallbackDispatcher {
    private CallbackMessageHandler handler = null;
    /**
     * SparseArray is not thread-safe; worker threads put here while the main thread reads and
     * removes, so each access holds its lock.
     */
    private SparseArray<ResultCallback> callbacks = new SparseArray<ResultCallback>();
    /**
     * Starts at 1 in the constructor; getAndIncrement hands out 1, 2, 3 and so on to concurrent
     * callers without duplicates, wrapping to negative values after Integer.MAX_VALUE.
     */
    private AtomicInteger requestCounter = null;//counter

    private CallbackManager() {
        handler = new CallbackMessageHandler(CallbackManager.this);
        requestCounter = new AtomicInteger(1);
    }

    @Override
    public void registerCallback(int requestId, ResultCallback resultCallback) {
        if (resultCallback != null) {
            synchronized (callbacks) {
                callbacks.put(requestId, resultCallback);
            }
        }
    }

    @Override
    public int nextRequestId() {
        return requestCounter == null ? -1 : requestCounter.getAndIncrement();
    }

    @Override
    public void deliverEmpty(int requestId) {
        sendMessage(requestId, 0, null);
    }

    @Override
    public void deliverResult(int requestId, Object object) {
        // Null is rejected on the calling thread; an outcome with no data goes through
        // deliverEmpty instead.
        if (object == null) {
            throw new IllegalArgumentException("object can not be empty!");
        } else {
            sendMessage(requestId, 1, object);
        }
    }

    @Override
    public void deliverError(int requestId, ErrorResponse error) {
        sendMessage(requestId, 2, error);
    }

    private void sendMessage(int requestId, int what, Object object) {
        // Message.obtain reuses a pooled Message; sending only queues it, and the callback runs
        // later on the main thread.
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = requestId;
        if (object != null) {
            msg.obj = object;
        }
        handler.sendMessage(msg);
    }


    private static class CallbackMessageHandler extends Handler {
        private final WeakReference<CallbackManager> managerRef;

        public CallbackMessageHandler(CallbackManager manager) {
            // Binding to the main looper makes every callback method run on the main thread,
            // whichever thread delivered the outcome.
            super(Looper.getMainLooper());
            managerRef = new WeakReference<CallbackManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CallbackManager manager = managerRef.get();
            ResultCallback callback;
            synchronized (manager.callbacks) {
                callback = manager.callbacks.get(msg.arg1);
            }
            if (manager != null && callback != null) {
                // Any other what value invokes nothing, but the entry is still removed below.
                switch (msg.what) {
                    case 0:// empty result
                        callback.onEmpty();
                        break;
                    case 1://result obj
                        callback.onSuccess(msg.obj);
                        break;
                    case 2://operate error
                        callback.onError((ErrorResponse) msg.obj);
                        break;
                }
                // the end of request life cycle,remove request from dispatcher
                synchronized (manager.callbacks) {
                    manager.callbacks.remove(msg.arg1);
                }
            }
        }
    }

    private static class SingletonHolder {
        private static final CallbackDispatcher instance = new CallbackManager();
    }

    public static final CallbackDispatcher getInstance() {
        return CallbackManager.SingletonHolder.instance;
    }
}
