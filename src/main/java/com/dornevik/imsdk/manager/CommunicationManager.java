/*
 * Connects callers to a socket client and to a per-request timeout manager. sendRequestWithTag
 * starts a timeout, stores the callback under the request id in callbacks and queues a
 * RequestModel on the connection. Socket events (onFail, onUploaded, onStart, onProgress) and
 * timeout warnings (onWarning) become Message objects with what codes 10 to 15. MessageHandler
 * runs them one at a time on the main looper, calling handleResponse, handleRequestFailure or
 * dispatchError. Shared state is callbacks, pendingRequests (missing-message requests that are
 * resent every 15 s and persisted through PreferenceCache), msgIds and userMid, the last server
 * message id, used to spot gaps.
 */
package com.dornevik.imsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dornevik.imsdk.annotations.DisconnectType;
import com.dornevik.imsdk.annotations.RequestHeader;
import com.dornevik.imsdk.cache.PreferenceCache;
import com.dornevik.imsdk.callback2.ConnectionStateListener;
import com.dornevik.imsdk.callback2.ErrorListener;
import com.dornevik.imsdk.callback2.ImEventListener;
import com.dornevik.imsdk.callback2.JsonResultCallback;
import com.dornevik.imsdk.callback2.LegacyCallback;
import com.dornevik.imsdk.callback2.ResponseCallback;
import com.dornevik.imsdk.callback2.SimpleCallback;
import com.dornevik.imsdk.callback2.TextListener;
import com.dornevik.imsdk.callback2.UploadListener;
import com.dornevik.imsdk.model.IMAuthorResponse;
import com.dornevik.imsdk.model.IMEntity;
import com.dornevik.imsdk.model.RequestID;
import com.dornevik.imsdk.model.RequestModel;
import com.dornevik.imsdk.model.ResponseModel;
import com.dornevik.imsdk.payload.RequestPayload;
import com.dornevik.imsdk.util.ErrorResponses;
import com.dornevik.imsdk.util.Logger;
import com.dornevik.imsdk.util.ServerTimeSync;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CommunicationManager receives responses and failures from the SocketClient
 * and dispatches them to the registered callbacks on the main thread.
 */
public class CommunicationManager implements Parcelable, ImEventListener,
        UploadListener, TextListener {
    /**
     * Application context, shared with PreferenceCache, ServerTimeSync and the SocketClient.
     */
    private Context appContext;
    /**
     * Callback of the current connect; an auth reply, a logout reply, an auth error or an
     * onProgress error completes it, and each then sets it to null so a later event cannot
     * complete it again.
     */
    private SimpleCallback responseCallback;
    private MessageHandler messageHandler;
    private SocketClient connection;
    private RequestTimeoutManager timeoutManager;
    /**
     * Last message id seen from the server, read from PreferenceCache at start and written back on
     * logout and disconnect; handleMissingMessages compares it with each user_mid.
     */
    private int userMid;
    /**
     * Receives connected, disconnected, sent and reconnect events; every use is null-checked.
     */
    private LegacyCallback connectionListener;
    /**
     * Set by setErrorListener and told about successful replies of request type 11, with their
     * channel and body.
     */
    private ErrorListener pushListener;

    /**
     * Request id to message id; entries are read and removed when a request fails or a reply
     * arrives, and an absent entry yields an empty msgId.
     */
    private Map<String, String> msgIds = new HashMap<String, String>();
    /**
     * Requests resent by the 15 s retry loop until their id is removed; restored from
     * PreferenceCache, or an empty map when nothing was saved.
     */
    private Map<String, RequestModel> pendingRequests;
    /**
     * Concurrent map because the timeout worker threads and the main thread both reach it through
     * onWarning and the dispatch methods.
     */
    private Map<String, ResponseCallback> callbacks = new ConcurrentHashMap<String, ResponseCallback>();

    /**
     * Fallback channel used by sendRequestWithTag when a payload carries no channel.
     */
    private String channelId = null;
    /**
     * Keeps the application context, not the given one, then builds all collaborators in
     * initComponents.
     */
    public CommunicationManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.initComponents();
    }

    /**
     * The handler is built before the socket gets this manager as its listener, because every
     * listener callback posts to messageHandler.
     */
    private void initComponents() {
        this.timeoutManager = new RequestTimeoutManager();
        timeoutManager.setListener(this);
        this.messageHandler = new MessageHandler(this);
        // Restores requests saved by a logout or disconnect so the retry loop can resend them
        // after a restart.
        pendingRequests = PreferenceCache.getInstance(appContext)
                .getUploadMessages();
        if (pendingRequests == null) {
            pendingRequests = new HashMap<String, RequestModel>();
        }
        userMid = PreferenceCache.getInstance(appContext).getLastMessageId();
        connection = new SocketClient(appContext);
        connection.setListener(this);
    }

    /**
     * Wraps the reply and its message id in an IMEntity and posts it as what 10, so handleResponse
     * runs on the main thread.
     */
    private void postResponse(ResponseModel model, String msgId) {
        IMEntity entity = new IMEntity();
        entity.mResponseModel = model;
        entity.mMsgId = msgId;
        Message message = Message.obtain();
        message.what = 10;
        message.obj = entity;
        messageHandler.sendMessage(message);
    }

    /**
     * Runs on the main thread for what 12. The pending entry and msgId mapping are dropped first.
     * Send and upload codes report onMessageSent with a null body and fail the request callback.
     * 2006 and 2901 report a type 1 disconnect, and any other code is only logged.
     */
    private void handleRequestFailure(RequestModel model, int errorCode) {
        String requestID, msgId = "";
        if (model != null) {
            requestID = model.reqId;
            removePendingRequest(requestID);
            if (msgIds.containsKey(requestID)) {
                msgId = msgIds.get(requestID);
                msgIds.remove(requestID);
            }

            switch (errorCode) {
                // send and upload failures
                case 1005:
                case 2001:
                case 2002:
                case 2003:
                case 2101:
                    if (connectionListener != null) {
                        connectionListener.onMessageSent(model.reqType,
                                msgId, model.requestChannel, null, errorCode);
                    }
                    dispatchError(model.reqId, errorCode);
                    break;
                // Type 1 marks a disconnect caused by failure; a logout reply in handleResponse
                // uses type 0.
                case 2006:
                    DisconnectType type = new DisconnectType();
                    type.setType(1);
                    if (connectionListener != null) {
                        connectionListener.onDisconnected(type);
                    }
                    break;
                case 2901:
                    type = new DisconnectType();
                    type.setType(1);
                    if (connectionListener != null) {
                        connectionListener.onDisconnected(type);
                    }
                    break;
                default:
                    Logger.log("CommunicationManager",
                            "it not be happened!");
                    break;
            }

        }
    }

    /**
     * Runs on the main thread for what 10. The 30 s timeout is cancelled first so no 2002 warning
     * follows a reply; status 0 is success and any other status is treated as an error code.
     */
    private void handleResponse(IMEntity entity) {
        if (entity == null) {
            return;
        }
        ResponseModel model = entity.mResponseModel;
        if (model == null) {
            return;
        }
        String msgId = entity.mMsgId;
        int code = model.status;
        String reqId = model.reqId;
        timeoutManager.cancel(reqId);
        if (code == 0) {

            switch (model.reqType) {
                // authorization
                case 7:
                    Logger.log(SocketClient.class.getSimpleName(), "AUTH IS SUCCESS!");
                    // parseServerTime gives 0 for a body that Gson reads as null or cannot parse,
                    // so the server time is set to 0 in that case.
                    ServerTimeSync.getInstance(appContext).setServerTime(parseServerTime(model.body));
                    if (connectionListener != null) {
                        connectionListener.onConnected();
                    }
                    if (responseCallback != null) {
                        responseCallback.onSuccess();
                        responseCallback = null;
                    }
                    // Auth and logout replies return here, so they skip dispatchResponse and
                    // onMessageSent.
                    return;
                // logout
                case 9:
                    // A logout reply reports a type 0 disconnect, fails any pending connect with
                    // 2006 and then persists userMid and pendingRequests for the next
                    // initComponents.
                    DisconnectType type = new DisconnectType();
                    type.setType(0);
                    if (connectionListener != null) {
                        connectionListener.onDisconnected(type);
                    }
                    if (responseCallback != null) {
                        responseCallback.onError(ErrorResponses
                                .create(2006));
                        responseCallback = null;
                    }
                    PreferenceCache.getInstance(appContext).setLastMessageId(
                            userMid);
                    PreferenceCache.getInstance(appContext)
                            .saveUploadMessages(pendingRequests);
                    return;
                // Replies of types 1, 4 and 11 may carry user_mid, which is checked for gaps
                // before the normal dispatch below.
                case 1:
                case 4:
                    handleMissingMessages(model.body);
                    break;
                case 11:
                    handleMissingMessages(model.body);
                    if (pushListener != null) {
                        pushListener.onFailure(model.reqType,
                                model.requestChannel, model.body);
                    }
                    break;
                default:
                    break;
            }

            // A success with no body becomes error 2005; otherwise the callback gets the body and
            // the listener gets onMessageSent with code 0.
            if (model.body == null) {
                dispatchError(reqId, 2005);
            } else {
                dispatchResponse(reqId, model.body);
                if (connectionListener != null) {
                    connectionListener.onMessageSent(model.reqType, msgId,
                            model.requestChannel, model.body,
                            0);
                }
            }
        } else {
            // A failed auth reply fails the pending connect with 1005 whatever its status, then
            // the raw status also goes to any request callback.
            if (model.reqType == 7
                    && responseCallback != null) {
                responseCallback.onError(ErrorResponses
                        .create(1005));
                responseCallback = null;
            }
            dispatchError(reqId, code);
            if (connectionListener != null) {
                connectionListener.onMessageSent(model.reqType, msgId,
                        model.requestChannel, null, code);
            }
        }
    }

    /**
     * Null or empty ids are ignored.
     */
    private void removePendingRequest(String requestID) {
        if (requestID != null && requestID.length() > 0) {
            if (pendingRequests.containsKey(requestID)) {
                pendingRequests.remove(requestID);
            }
        }
    }

    /**
     * Example: userMid 10 and user_mid 14 produce "11,12,13", which is queued as one request and
     * retried every 15 s. No request is made when either id is 0 or less, or the gap is 1 or less.
     * A positive user_mid then replaces userMid, even when it is lower. A malformed body or a
     * non-numeric user_mid is printed and ignored.
     */
    private void handleMissingMessages(String body) {
        if (body == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(body);

            if (object.has("user_mid")) {
                int serverMid = object.getInt("user_mid");

                if ((serverMid > 0) && (userMid > 0) && (serverMid - userMid) > 1) {
                    int mid = userMid + 1;
                    String missingMsgs = "";
                    while (mid < serverMid) {
                        // The last id in the run gets no trailing comma, so user_mid 12 after
                        // userMid 10 gives just "11".
                        if (mid == (serverMid - 1)) {
                            missingMsgs += mid;
                        } else {
                            missingMsgs += (mid + ",");
                        }
                        mid++;
                    }

                    if (missingMsgs != null && missingMsgs.length() > 0) {
                        RequestModel model = createMissingRequest(missingMsgs);
                        if (connection != null) {
                            connection.enqueueRequest(model);
                        }
                        scheduleTimeout(model.reqId);
                    }
                }

                if (serverMid > 0) {
                    userMid = serverMid;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the request a fresh unique id and stores it in pendingRequests before it is returned,
     * so the retry loop and logout persistence both see it.
     */
    private RequestModel createMissingRequest(String missingMsgs) {
        String reqId = RequestID.createUniqueId();
        String content = "{missing_msgs:[" + missingMsgs + "]}";
        RequestModel model = new RequestModel(6,
                5, reqId, content);
        pendingRequests.put(reqId, model);
        return model;
    }

    /**
     * Posts what 12 style retries as what 11 after 15000 ms, only while connected, authorized and
     * still pending. Handler case 11 resends the request and calls this again, so it repeats every
     * 15 s until onFail or handleRequestFailure removes the id.
     */
    private void scheduleTimeout(String reqId) {
        if (connection != null && connection.isConnected() && connection.isAuthorized()) {
            if (pendingRequests.containsKey(reqId)) {
                Message message = Message.obtain();
                message.what = 11;
                message.obj = reqId;
                messageHandler.sendMessageDelayed(message,
                        15000L);
            }
        }
    }

    @Override
    public void onUploaded(RequestModel model, int errorCode) {
        Message message = Message.obtain();
        message.obj = model;
        message.arg1 = errorCode;
        message.what = 12;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onFail(String body) {
        ResponseModel responseModel = ResponseModel.parse(body);
        if (responseModel != null) {
            String requestID = responseModel.reqId;
            removePendingRequest(requestID);
            String msgId = "";
            if (msgIds.containsKey(requestID)) {
                msgId = msgIds.get(requestID);
                msgIds.remove(requestID);
            }
            postResponse(responseModel, msgId);
        }
    }

    @Override
    public void onStart() {
        messageHandler.sendEmptyMessage(15);
    }

    @Override
    public void onProgress(int error) {
        Message message = Message.obtain();
        message.what = 14;
        message.arg1 = error;
        messageHandler.sendMessage(message);
    }

    @Override
    public void connect(String host, int port, RequestHeader[] headers, String key,
                        SimpleCallback callback) {
        responseCallback = callback;
        connection.connect(host, port, headers, key, callback);
    }

    @Override
    public void disconnect() {
        // State is persisted before the disconnect is posted. Code 2901 on an empty
        // RequestModel has a null reqId, so only the connection listener is told.
        connection.disconnect();
        PreferenceCache.getInstance(appContext).setLastMessageId(userMid);
        PreferenceCache.getInstance(appContext).saveUploadMessages(
                pendingRequests);
        onUploaded(new RequestModel(),
                2901);
    }

    @Override
    public void reconnect() {
        connection.reconnect();
    }

    @Override
    public boolean isConnected() {
        return connection.isConnected();
    }

    @Override
    public void setListener(ConnectionStateListener listener) {
        connection.setListener(listener);
    }

    @Override
    public void onWarning(String reqID) {
        if (callbacks.containsKey(reqID)) {
            Logger.log("CommunicationManager", "timeout contain key");
        } else {
            Logger.log("CommunicationManager", "timeout not contain key");
        }
        Message message = Message.obtain();
        message.obj = reqID;
        message.arg1 = 2002;
        message.what = 13;
        messageHandler.sendMessage(message);
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        this.pushListener = listener;
    }

    @Override
    public void sendRequest(RequestPayload payload, JsonResultCallback callback) {
        sendRequestWithTag(payload, callback, RequestID.createUniqueId());
    }

    @Override
    public void sendRequestWithTag(RequestPayload payload, JsonResultCallback callback, String reqId) {
        timeoutManager.schedule(reqId);
        int reqType = payload.code;
        String channel = payload.message;

        String body = "{}";

        if (payload.params != null) {
            Gson gson = new Gson();
            body = gson.toJson(payload.params);
        }

        if (body != null && body.length() > 0) {

            // The callback is stored before queueing so an early reply finds it; with cacheResult
            // set, onMessage receives the request id right away.
            if (callback != null) {
                callbacks.put(reqId, callback);

                if (callback.cacheResult) {
                    callback.onMessage(reqId);
                }
            }

            RequestModel requestModel;
            // The payload channel wins, then channelId, and with neither the model is built
            // without a channel.
            if (TextUtils.isEmpty(channel)) {
                //channel is empty
                if (TextUtils.isEmpty(channelId)) {
                    requestModel = new RequestModel(6,
                            reqType, reqId, body);
                } else {
                    requestModel = new RequestModel(6,
                            reqType, channelId, reqId, body);
                }
            } else {
                requestModel = new RequestModel(
                        6, reqType, channel, reqId, body);
            }

            if (connection != null) {
                connection.enqueueRequest(requestModel);
            }
        }
    }

    /**
     * Only JsonResultCallback is handled. A String resultType receives the raw body; any other
     * type is parsed by Gson. A parse failure, or an exception thrown by onSuccess, becomes
     * onError 2004, and the finally block removes the callback in every case.
     */
    private void dispatchResponse(String reqId, String response) {
        if (callbacks != null) {
            if (TextUtils.isEmpty(reqId)) {
                Logger.log("CommunicationManager", "reqId is null!");
            }

            ResponseCallback callback = findCallback(reqId, callbacks);
            if (callback != null) {
                if (callback instanceof JsonResultCallback) {
                    try {
                        JsonResultCallback callbackTemp = (JsonResultCallback) callback;
                        if (callbackTemp.resultType == String.class) {
                            callback.onSuccess(response);
                        } else {
                            Gson gson = new Gson();
                            Object result = gson.fromJson(response,
                                    callbackTemp.resultType);
                            callback.onSuccess(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(ErrorResponses.create(2004));
                    } finally {
                        removeCallback(reqId);
                    }
                }
            }
        }
    }

    /**
     * Codes below 5 get 1000 added, for example status 3 becomes 1003, while 2002 stays 2002. The
     * callback is removed whatever its type.
     */
    private synchronized void dispatchError(String reqId, int error) {
        if (callbacks != null) {
            if (TextUtils.isEmpty(reqId)) {
                Logger.log("CommunicationManager", "requestId is null!");
            }

            ResponseCallback callback = findCallback(reqId, callbacks);
            if (callback != null) {
                if (callback instanceof JsonResultCallback) {
                    // small status codes are shifted into the 1000 range
                    if (error < 5) {
                        error += 1000;
                    }
                    int errorCode = error;
                    callback.onError(ErrorResponses.create(errorCode));
                }

                removeCallback(reqId);
            }
        }
    }

    private void removeCallback(String reqId) {
        if (callbacks != null) {
            if (callbacks.containsKey(reqId)) {
                callbacks.remove(reqId);
            }
        }
    }

    /**
     * Returns 0 when the body is malformed or maps to null; other exceptions from Gson propagate.
     */
    private long parseServerTime(String response) {
        long time = 0;
        try {
            Gson gson = new Gson();
            IMAuthorResponse result = gson.fromJson(response, IMAuthorResponse.class);
            if (result != null) {
                time = result.mServerTime;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep the manager reachable;
     * once it is collected, messages are dropped. The main looper serializes all handling.
     */
    public static class MessageHandler extends Handler {

        private final WeakReference<CommunicationManager> reference;

        public MessageHandler(CommunicationManager manager) {
            super(Looper.getMainLooper());
            reference = new WeakReference<CommunicationManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommunicationManager manager = reference.get();
            RequestModel requestModel;
            if (manager != null) {
                switch (msg.what) {
                    // Retry loop: resends a still-pending request and rearms the 15 s timer; a
                    // request removed meanwhile ends the loop.
                    case 11:
                        String reqId = (String) msg.obj;
                        if (!TextUtils.isEmpty(reqId)) {
                            if (manager.pendingRequests.containsKey(reqId)) {
                                requestModel = manager.pendingRequests
                                        .get(reqId);
                                if (manager.connection != null) {
                                    manager.connection
                                            .enqueueRequest(requestModel);
                                    //reschedule timeout
                                    manager.scheduleTimeout(reqId);
                                }
                            }
                        }
                        break;
                    // A send or upload result from onUploaded or disconnect.
                    case 12:
                        requestModel = (RequestModel) msg.obj;
                        manager.handleRequestFailure(requestModel, msg.arg1);
                        break;
                    case 10:
                        IMEntity message = (IMEntity) msg.obj;
                        if (message != null) {
                            manager.handleResponse(message);
                        }
                        break;
                    // Posted by onStart.
                    case 15:
                        if (manager.connectionListener != null) {
                            manager.connectionListener.onReconnect();
                        }
                        break;
                    // Posted by onProgress; the pending connect fails with the raw code, which is
                    // not shifted.
                    case 14:
                        int error = msg.arg1;
                        if (manager.responseCallback != null) {
                            manager.responseCallback.onError(ErrorResponses
                                    .create(error));
                            manager.responseCallback = null;
                        }
                        break;
                    // Posted by onWarning with code 2002.
                    case 13:
                        String requestId = (String) msg.obj;
                        int errorCode = msg.arg1;
                        manager.dispatchError(requestId, errorCode);
                        break;
                    default:
                        Logger.log("CommunicationManager",
                                "it not be happened!");
                        break;
                }
            }
        }
    }

    /**
     * No file descriptors are marshalled.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads nothing and skips initComponents, so an instance made from a Parcel has no context,
     * socket, handler or timeout manager.
     */
    protected CommunicationManager(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<CommunicationManager> CREATOR = new Creator<CommunicationManager>() {

        @Override
        public CommunicationManager createFromParcel(Parcel source) {
            return new CommunicationManager(source);
        }

        @Override
        public CommunicationManager[] newArray(int size) {
            return new CommunicationManager[size];
        }
    };

    /**
     * Null or empty ids return null without a lookup; ConcurrentHashMap.get(null) would throw
     * NullPointerException.
     */
    private <T> T findCallback(String reqId, Map<String, T> map) {
        return TextUtils.isEmpty(reqId) ? null : map.get(reqId);
    }
}
