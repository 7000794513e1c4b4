/*
 * Gives app code one process-wide entry point to the messaging service. init binds
 * CommunicationService, and when the binding callback runs it builds a DelegatingImCallback around
 * the CommunicationManager obtained through the Communication interface. Connection, request and
 * listener calls forward to that delegate. Until it exists they do nothing, or report not
 * connected, so callers should wait for the state listener before relying on them. The service
 * object is reachable only when the binder is the local stub, and setForeground depends on that.
 * The Im Api methods at the end go to helper objects created on first use and do not touch the
 * binding.
 */
package com.dornevik.imsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dornevik.imdb.model.ChatMessageModel;
import com.dornevik.imsdk.callback.CompletionCallback;
import com.dornevik.imsdk.callback.ConversationListCallback;
import com.dornevik.imsdk.callback.MessageCallback;
import com.dornevik.imsdk.callback.MessageListCallback;
import com.dornevik.imsdk.callback2.BaseImCallback;
import com.dornevik.imsdk.callback2.BooleanListener;
import com.dornevik.imsdk.callback2.ConnectionStateListener;
import com.dornevik.imsdk.callback2.ErrorListener;
import com.dornevik.imsdk.callback2.JsonResultCallback;
import com.dornevik.imsdk.callback2.SimpleCallback;
import com.dornevik.imsdk.annotations.RequestHeader;
import com.dornevik.imsdk.chat.history.ConversationApi;
import com.dornevik.imsdk.chat.history.HistoryMessageApi;
import com.dornevik.imsdk.chat.history.MessagePager;
import com.dornevik.imsdk.chat.history.MessageSender;
import com.dornevik.imsdk.delegate.DelegatingImCallback;
import com.dornevik.imsdk.payload.RequestPayload;
import com.dornevik.imsdk.service.CommunicationService;
import com.dornevik.imsdk.util.LogConfig;
import com.dornevik.imsdk.util.Logger;

public class CommunicationClient extends BaseImCallback {
    private static final String TAG = CommunicationClient.class.getSimpleName();

    private CommunicationService service;
    private Communication communication;
    private DelegatingImCallback delegate;
    private BooleanListener listener;

    private MessagePager messagePager;
    private MessageSender messageSender;
    private ConversationApi conversationApi;
    private HistoryMessageApi historyMessageApi;




    private Context context;
    /**
     * Tracks whether connection currently holds a binding. It is set true in onServiceConnected
     * and false when a new bind starts or the service disconnects.
     */
    private boolean bound = false;

    private CommunicationClient() {
    }

    /**
     * Holder-class idiom: the instance is created when SingletonHolder is first touched, and class
     * initialization guarantees that happens once.
     */
    public static CommunicationClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /*
     * 启动CommunicationService Service
     */
    private void bindCommunicationService() {
        // Cleared first, so it stays false until onServiceConnected confirms the new binding.
        bound = false;
        Intent intent = new Intent(context, CommunicationService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running. The result arrives
        // later through connection, on the main thread.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void init(Context context) {
        // The context is kept because both binding and unbinding go through it.
        this.context = context;
        bindCommunicationService();
    }
    @Override
    public void setAutoReconnect(boolean autoReconnect) {
        Logger.enabled = autoReconnect;
    }

    @Override
    public void setLogEnabled(boolean logEnabled) {
        LogConfig.enabled = logEnabled;
    }

    @Override
    public void setForeground(boolean isForeground) {
        // service is set only when the binder was the in-process stub. So this does nothing before
        // binding, or when the service runs in another process.
        if (service != null) {
            service.setNetworkListening(isForeground);
        }
    }


    @Override
    public void setListener(ConnectionStateListener connectionStateListener) {
        // A listener passed before the delegate exists is not stored anywhere. Set it after the
        // state listener has reported true.
        if (delegate != null) {
            delegate.setListener(connectionStateListener);
        }
    }

    @Override
    public void start() {
        try {
            if (bound && context != null && connection != null) {
                context.unbindService(connection);
                bound = false;
            }
        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void setStateListener(BooleanListener booleanListener) {
        // Read once in each onServiceConnected call. A listener set after that callback has run
        // misses its result.
        this.listener = booleanListener;
    }

    @Override
    public void sendRequest(RequestPayload request, JsonResultCallback jsonResultCallback) {
        // When the delegate is absent the request is dropped, and jsonResultCallback is never
        // invoked.
        if (delegate != null) {
            delegate.sendRequest(request, jsonResultCallback);
        }
    }

    @Override
    public void sendRequestWithTag(RequestPayload request, JsonResultCallback jsonResultCallback, String replyType) {
        if (delegate != null) {
            delegate.sendRequestWithTag(request, jsonResultCallback, replyType);
        }

    }

    @Override
    public void connect(String host, int port, RequestHeader[] requestHeaders, String appKey, SimpleCallback simpleCallback) {
        // Before binding completes this does nothing, and simpleCallback is never called.
        if (delegate != null) {
            delegate.connect(host, port, requestHeaders, appKey, simpleCallback);
        }
    }


    @Override
    public void disconnect() {
        if (delegate != null) {
            delegate.disconnect();
        }
    }

    @Override
    public void reconnect() {
        if (delegate != null) {
            delegate.reconnect();
        }
    }

    @Override
    public boolean isConnected() {
        // Without a delegate the client reports not connected instead of throwing.
        if (delegate == null) {
            return false;
        }

        return delegate.isConnected();
    }

    @Override
    public void setErrorListener(ErrorListener errorListener) {
        if (delegate != null) {
            delegate.setErrorListener(errorListener);
        }
    }


    //---------------------------------------------------------------------------------------------
    //---------------------------------------   Service  ------------------------------------------
    //---------------------------------------------------------------------------------------------

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Runs on each successful bind. It marks the binding live, then wraps the binder.
            bound = true;
            // asInterface yields the stub itself in-process, or a proxy across processes.
            communication = Communication.CommunicationStub.asInterface(iBinder);
            // In the service's process the binder is the stub itself, which hands out the service.
            if (iBinder instanceof Communication.CommunicationStub) {
                service = ((Communication.CommunicationStub) iBinder).getService();
            }
            try {
                // A RemoteException from getManager leaves delegate as it was. For example, on a
                // first bind delegate stays null and the listener below receives false.
                if (communication != null && communication.getManager() != null) {
                    delegate = new DelegatingImCallback(communication.getManager());
                }
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
            // Reports whether delegate is set once getManager has been tried.
            if (listener != null) {
                listener.onResult(delegate != null);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.log(TAG, "onServiceDisconnectd is called!");
            // Only the flag is reset. communication, service and delegate keep their earlier
            // references.
            bound = false;
        }
    };



    private static class SingletonHolder {
        /**
         * Built without a context. init must run before any call that binds or reads context.
         */
        private static final CommunicationClient INSTANCE = new CommunicationClient();
    }

    //------------------------------------- Im Api -------------------------------------------------
    /**
     * 查询分页会话列表
     */
    public void queryPage(int page, int size, String bizType, ConversationListCallback listener) {
        // The helper is created on first call and reused afterwards. Nothing here ties it to the
        // service binding or the delegate.
        if (messagePager == null) {
            messagePager = new MessagePager();
        }
        messagePager.queryPage(page, size, bizType, listener);
    }

    /**
     * 标记会话为已读
     */
    public void markConversationRead(String buyerId, String bizId, CompletionCallback listener) {
        // conversationApi is created lazily and reused for later calls.
        if (conversationApi == null) {
            conversationApi = new ConversationApi();
        }
        conversationApi.markConversationRead(buyerId, bizId, listener);
    }

    /**
     * 分页加载消息列表
     */
    public void loadHistory(String buyerId, int size, String direction, MessageListCallback listener) {
        if (historyMessageApi == null) {
            historyMessageApi = new HistoryMessageApi();
        }
        historyMessageApi.loadHistory(buyerId, size, direction, listener);
    }

    /**
     * 以开始或者结束消息id为参考量,从起始消息id到结束消息id的范围内分页加载消息列表
     */
    public void loadMessagesBefore(String buyerId, long startId, long endId, int size, String direction, MessageListCallback listener) {
        // Shares the historyMessageApi instance with loadHistory, whichever of the two runs first
        // creates it.
        if (historyMessageApi == null) {
            historyMessageApi = new HistoryMessageApi();
        }
        historyMessageApi.loadMessagesBefore(buyerId, startId, endId, size, direction, listener);
    }

    /**
     * 发送消息
     */
    public void sendMessage(ChatMessageModel message, String uuid, MessageCallback listener) {
        // messageSender is created on the first send and kept for later sends.
        if (messageSender == null) {
            messageSender = new MessageSender();
        }
        messageSender.sendMessage(message , uuid, listener);
    }

}
