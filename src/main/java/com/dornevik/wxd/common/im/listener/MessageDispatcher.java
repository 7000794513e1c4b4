/*
 * Singleton that implements the IM SDK's ErrorListener and relays each onFailure code, key and
 * message unchanged to every MessageListener, in the order added, as onReceiveMessage.
 */
package com.dornevik.wxd.common.im.listener;

import com.dornevik.imsdk.callback2.ErrorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于派发 Im 消息
 *
 */
public class MessageDispatcher implements ErrorListener {
    private static MessageDispatcher instance;

    /**
     * Duplicates are notified twice, and adding or removing a listener inside a callback makes the
     * for-each loop throw ConcurrentModificationException.
     */
    private List<MessageListener> listeners = new ArrayList<>();

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }

        return instance;
    }

    private MessageDispatcher() {

    }

    @Override
    public void onFailure(int code, String key, String msg) {
        dispatchMessage(code, key, msg);
    }

    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    private void dispatchMessage(int code, String key, String msg) {
        for (MessageListener listener : listeners) {
            listener.onReceiveMessage(code, key, msg);
        }
    }

    public interface MessageListener {
        void onReceiveMessage(int code, String key, String msg);
    }
}
