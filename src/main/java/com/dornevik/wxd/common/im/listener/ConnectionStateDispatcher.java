/*
 * Singleton bridge that implements the IM SDK's ConnectionStateListener. Each of its seven
 * callbacks is forwarded, through a private notify method, to every registered ConnectionListener
 * in the order they were added. Callers register with addListener and unregister with
 * removeListener, and the listener list is the only state.
 */
package com.dornevik.wxd.common.im.listener;

import com.dornevik.imsdk.callback2.ConnectionStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于派发 Im 连接状态消息
 *
 */
public class ConnectionStateDispatcher implements ConnectionStateListener {
    private static ConnectionStateDispatcher instance;

    /**
     * Duplicates are kept, so a listener added twice is notified twice and removeListener drops
     * one copy. A listener must not add or remove listeners from inside a callback, since the
     * for-each loops would throw ConcurrentModificationException.
     */
    private List<ConnectionListener> listeners = new ArrayList<>();

    public static ConnectionStateDispatcher getInstance() {
        // Created on the first request; the private constructor makes this the only way to obtain
        // one.
        if (instance == null) {
            instance = new ConnectionStateDispatcher();
        }

        return instance;
    }

    private ConnectionStateDispatcher() {

    }

    @Override
    public void onNetworkUnAvailable() {
        notifyNetworkUnavailable();
    }

    @Override
    public void onConnectSuccess() {
        notifyConnectSuccess();
    }

    @Override
    public void onConnecting() {
        notifyConnecting();
    }

    @Override
    public void onKickedOffline() {
        notifyKickedOffline();
    }

    @Override
    public void onAuthorFailure() {
        notifyAuthorFailure();
    }

    @Override
    public void onServerInvalid() {
        notifyServerInvalid();
    }

    @Override
    public void onDisconnect() {
        notifyDisconnect();
    }

    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    private void notifyNetworkUnavailable() {
        for (ConnectionListener listener : listeners) {
            listener.onNetworkUnAvailable();
        }
    }

    private void notifyConnectSuccess() {
        for (ConnectionListener listener : listeners) {
            listener.onConnectSuccess();
        }
    }

    private void notifyConnecting() {
        for (ConnectionListener listener : listeners) {
            listener.onConnecting();
        }
    }

    private void notifyKickedOffline() {
        for (ConnectionListener listener : listeners) {
            listener.onKickedOffline();
        }
    }

    private void notifyAuthorFailure() {
        for (ConnectionListener listener : listeners) {
            listener.onAuthorFailure();
        }
    }

    private void notifyServerInvalid() {
        for (ConnectionListener listener : listeners) {
            listener.onServerInvalid();
        }
    }

    private void notifyDisconnect() {
        for (ConnectionListener listener : listeners) {
            listener.onDisconnect();
        }
    }

    /**
     * Mirrors the seven SDK callbacks one for one, so a listener must implement all of them even
     * when it needs only one.
     */
    public interface ConnectionListener {
        void onNetworkUnAvailable();

        void onConnectSuccess();

        void onConnecting();

        void onKickedOffline();

        void onAuthorFailure();

        void onServerInvalid();

        void onDisconnect();
    }
}
