/*
 * Hands error callbacks over to the main thread. dispatchCallback wraps a callback in a Message
 * tagged 1 for ErrorCallback or 2 for ResultCallback. DispatchHandler, bound to the main looper,
 * unpacks it there and calls onError with the response ErrorResponses builds for code 2003. Null
 * callbacks are dropped before posting. One shared, lazily created instance owns the single
 * handler.
 */
package com.dornevik.imsdk.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dornevik.imdb.callback.ResultCallback;
import com.dornevik.imsdk.callback.ErrorCallback;
import com.dornevik.imsdk.util.ErrorResponses;

import java.lang.ref.WeakReference;

public class CallbackDispatcher {

    private DispatchHandler handler = null;

    private CallbackDispatcher() {

        // The handler is created once, together with the dispatcher, so every post goes through
        // the same main-looper queue.
        this.handler = new DispatchHandler(this);
    }

    public static final CallbackDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void dispatchCallback(ErrorCallback callback) {
        post(1, callback);
    }

    public void dispatchCallback(ResultCallback callback) {
        post(2, callback);
    }

    private void post(int what, Object callback) {
        if (null != callback) {
            // Message.obtain reuses a pooled message. The what tag decides which cast
            // handleMessage applies.
            Message message = Message.obtain();
            message.what = what;
            message.obj = callback;
            // sendMessage only queues the callback, so onError runs later on the main thread even
            // when this is called from that thread.
            handler.sendMessage(message);
        }
    }

    private static class InstanceHolder {
        private static final CallbackDispatcher INSTANCE = new CallbackDispatcher();
    }

    private static class DispatchHandler extends Handler {

        /**
         * Held weakly, so the handler does not keep the dispatcher reachable on its own.
         */
        private final WeakReference<CallbackDispatcher> owner;

        public DispatchHandler(CallbackDispatcher baseActivity) {
            // Binding to the main looper makes handleMessage run on the UI thread, whatever thread
            // posted the message.
            super(Looper.getMainLooper());
            owner = new WeakReference<>(baseActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message whose owner has been collected, or whose obj is null, is ignored.
            if (owner.get() != null && msg.obj != null) {
                // both callback kinds receive the error with code 2003
                switch (msg.what) {

                    case 1: {
                        ErrorCallback callback = (ErrorCallback) msg.obj;
                        if (null != callback) {
                            callback.onError(ErrorResponses.create(2003));
                        }
                        break;
                    }
                    case 2: {
                        ResultCallback simpleCallback = (ResultCallback) msg.obj;
                        if (null != simpleCallback) {
                            simpleCallback.onError(ErrorResponses.create(2003));
                        }
                        break;
                    }
                }
            }
        }

    }
}
