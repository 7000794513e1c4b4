/*
 * Keeps one WebSocket connection and a list of listeners. Each text message of type "hash" is
 * compared with the last stored hash: the first value is only stored, and any later different
 * value is stored and announced to every listener. Repeated values and other message types are
 * dropped. closeSocket closes the last socket that was kept.
 */
package com.youzan.weex.foreground;

import com.dornevik.wxd.common.network.HostRedirect;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.youzan.weex.WeexLogger;

import okio.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Description:
 * 1.单例模式，监听hash变化，通知开发者
 * 2.只有hash发生变化时才发送回调，首次收到的hash只保存不回调
 */
public class ForegroundManager {
    /**
     * Built eagerly when the class loads, so getInstance always returns the same object.
     */
    private static ForegroundManager instance = new ForegroundManager();
    private WebSocket socket = null;
    private List<ForegroundCallback> listeners = new ArrayList<>();
    /**
     * Empty means no hash has been seen yet, which is how the first value is stored without
     * notifying anyone.
     */
    private String hash = "";

    private ForegroundManager() {
    }

    public static ForegroundManager getInstance() {
        return instance;
    }

    public void addListener(ForegroundCallback target) {
        // null targets and duplicates are ignored, so each listener is notified at most once per
        // change.
        if (target != null && !listeners.contains(target)) {
            listeners.add(target);
        }
    }

    public void removeListener(ForegroundCallback target) {
        listeners.remove(target);
    }


    // 主动关闭连接
    public boolean closeSocket() {
        // 1000 is the WebSocket normal-closure code. socket keeps its value afterwards, so a
        // second call closes the same socket again.
        if (socket != null) {
            socket.close(1000, "activity finish!");
        }
        return true;
    }

    /**
     * 连接websocket
     *
     * @param url web socket address
     * @return always true
     */
    public boolean connect(String url) {
        // Each connect builds a fresh client and replaces socket without closing the previous one.
        OkHttpClient client = HostRedirect.builder().readTimeout(6000, TimeUnit.SECONDS).build();

        try {
            // Offers the "echo-protocol" subprotocol in the handshake header.
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("sec-websocket-protocol", "echo-protocol")
                    .build();
            socket = client.newWebSocket(request, new SocketListener());
        } catch (Exception e) {
            WeexLogger.logException(e);
        }
        return true;
    }


    class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Stores the opened socket, the same object newWebSocket returned.
            socket = webSocket;
            // onOpen 状态下不发送hash变化
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            WeexLogger.logDebug(text);
            JSONObject parseObject = JSONObject.parseObject(text);
            String type = parseObject.getString("type");
            // Example: with hash "", data "a1" is only stored; then "b2" is stored and notifies; a
            // second "b2" is dropped.
            if (type.equals("hash")) {
                String newHash = parseObject.getString("data");
                if (newHash.equals(hash)) {
                    //onMessage contains text of "hash" with the same content, discard it!
                } else {
                    if (TextUtils.isEmpty(hash)) {
                        // Local hash is never set, just save it!
                        hash = newHash;
                    } else {
                        //just update hash and notify the listeners. The old hash is meaningless
                        hash = newHash;
                        // Runs on the thread that delivers WebSocket messages, not necessarily the
                        // main thread.
                        for (ForegroundCallback listener : listeners) {
                            if (listener != null) {
                                listener.onHashChanged();
                            }
                        }
                    }
                }
            } else {
                //logic is not implemented for any other type of text
            }
        }

        /**
         * Binary messages, closing, closed and failure events only defer to the base listener, so
         * socket and hash are left unchanged.
         */
        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
        }
    }
}
