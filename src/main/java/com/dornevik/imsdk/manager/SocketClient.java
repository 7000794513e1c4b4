/*
 * Keeps one TCP connection to an IM server and exchanges newline-terminated JSON lines over it.
 * The constructor starts a send thread that drains a blocking queue and a heartbeat thread.
 * connect() stores the target and token, then runs ConnectTask on a new thread, which opens the
 * socket, queues the auth request and stays in a read loop that hands each JSON line to
 * handleResponse. These threads share the state flags, lastReceived and the counters without
 * locking; only sendRequest is synchronized. Status changes go as message codes to a main-looper
 * Handler that calls ConnectionStateListener, while error codes and raw replies go to
 * UploadListener, which several paths call without a null check.
 */
package com.dornevik.imsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dornevik.imsdk.annotations.RequestHeader;
import com.dornevik.imsdk.callback2.ConnectionStateListener;
import com.dornevik.imsdk.callback2.ImConnection;
import com.dornevik.imsdk.callback2.SimpleCallback;
import com.dornevik.imsdk.callback2.UploadListener;
import com.dornevik.imsdk.model.RequestID;
import com.dornevik.imsdk.model.RequestModel;
import com.dornevik.imsdk.model.ResponseModel;
import com.dornevik.imsdk.util.Logger;
import com.dornevik.imsdk.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketClient implements ImConnection {
    private static final String TAG = SocketClient.class.getSimpleName();
    
    /**
     * Gets progress codes, undelivered requests with an error code, and the raw text of every
     * parsed server reply through onFail.
     */
    private UploadListener listener;
    private Handler handler;
    private String host;
    private int port;
    private RequestHeader[] channels;
    private String token;
    private Context context;
    /**
     * The last JSON line read. sendRequest clears it before each write, so an empty value on a
     * heartbeat tick means nothing has arrived since the last send.
     */
    private String lastReceived;
    /**
     * Set by closeSocket and cleared when handleConnection starts, so it only stops the read loop
     * when a close falls between those two points.
     */
    private boolean closing = false;
    private boolean authorized = false;
    private boolean stopped = false;
    private boolean connected = false;
    private boolean authPending = false;
    /**
     * Counts consecutive failed connection attempts. At 30 handleConnection gives up, a successful
     * auth resets it to 0, and a type 9 reply sets it to 6.
     */
    private int reconnectCount;
    /**
     * Goes up on each 5 s heartbeat tick that finds lastReceived empty. At 3 the heartbeat
     * triggers a reconnect, and a status-0 type 1 reply or closeSocket resets it to 0.
     */
    private int heartbeatMissCount;
    private boolean connecting = false;
    private ConnectionStateListener statusListener;
    private Socket socket;
    private BufferedReader reader;
    private BufferedWriter writer;
    /**
     * Unbounded FIFO queue shared by all producers. SendTask is its only consumer, so requests go
     * out in the order they were queued.
     */
    private LinkedBlockingQueue<RequestModel> sendQueue = new LinkedBlockingQueue<>();

    private Thread heartbeatThread;
    private Thread connectThread;
    private Thread sendThread;

    /**
     * Both worker threads start here and loop forever. The heartbeat begins with stopped set to
     * true, so it sends nothing until a connection succeeds.
     */
    public SocketClient(Context context) {
        this.context = context;
        init();
    }

    /**
     * 添加至发送列队
     *
     * @param requestModel 待发送的请求
     */
    public void enqueueRequest(RequestModel requestModel) {
        if (sendQueue != null) {
            try {
                sendQueue.put(requestModel);
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void connect(final String host, final int port, final RequestHeader[] channels,String token,SimpleCallback callback) {
        this.host = host;
        this.port = port;
        this.channels = channels;
        this.token = token;

        authPending = true;

        startConnecting();
    }

    @Override
    public void disconnect() {
        stopped = true;
        closeSocket();
        handler.sendEmptyMessage(4);
        listener.onProgress(2006);
        listener.onUploaded(new RequestModel(), 2006);
    }

    @Override
    public void reconnect() {
        if (!isConnected()) {
            Log.i(TAG,"reconnect is Triggered！");
            startConnecting();
        }
    }

    @Override
    public boolean isConnected() {
        return socket != null
                && NetworkUtils.isNetworkAvailable(context)
                && socket.isConnected()
                && !socket.isClosed()
                && !socket.isInputShutdown()
                && !socket.isOutputShutdown()
                && connected;
    }

    /**
     * 认证token
     */
    public void authenticate(String token) {
        if (TextUtils.isEmpty(token)){
            return;
        }
        try {
            StringBuffer channelBuffer = new StringBuffer();
            if (channels != null && channels.length != 0) {
                for (int i = 0; i < channels.length; i++) {
                    if (i == (channels.length - 1)) {
                        channelBuffer.append(channels[i].getValue());
                    } else {
                        channelBuffer.append(channels[i].getValue() + ",");
                    }
                }
            }
            String channel = channelBuffer.toString();
            JSONObject tempJson = new JSONObject();
            tempJson.put("endpoint", "android");
            tempJson.put("token", token);

            String body = tempJson.toString();
            String reqId = RequestID.createUniqueId();
            enqueueRequest(new RequestModel(6, 7, channel, reqId, body));
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Reports false whenever there is no socket or it never connected, whatever the authorized
     * flag says.
     */
    public boolean isAuthorized() {
        return socket != null && socket.isConnected() ? authorized : false;
    }

    @Override
    public void setListener(ConnectionStateListener listener) {
        statusListener = listener;
    }

    /**
     * 初始化相关数据变量
     */
    private void init() {
        // Bound to the main looper, so every ConnectionStateListener callback runs on the main
        // thread.
        handler = new MessageHandler(this);

        startSendThread();
        startHeartbeat();
    }

    /**
     * 发送线程
     */
    private void startSendThread() {
        sendThread = new Thread(new SendTask());
        sendThread.start();
    }

    /**
     * 心跳
     */
    private void startHeartbeat() {
        // The heartbeat stays idle until handleConnection sets stopped to false after a successful
        // connect.
        stopped = true;
        heartbeatThread = new Thread(new HeartbeatTask());
        heartbeatThread.start();
    }

    /**
     * 创建socket
     */
    private void connectSocket() {
        // An empty host or port 0 is rejected with code 2003 before any socket is made.
        if (TextUtils.isEmpty(host)
                || port == 0) {
            listener.onProgress(2003);
            listener.onUploaded(new RequestModel(), 2003);
            return;
        }
        try {
            socket = new Socket();
            // Waits at most 10 s for the TCP connect. CONNECTED (onConnecting) is posted only
            // after the connect returns.
            socket.connect(new InetSocketAddress(host, port), 10000);
            connecting = true;
            handler.sendEmptyMessage(3);
            // readLine now throws SocketTimeoutException, an IOException, after 10 s without data,
            // which ends the read loop and clears connected.
            socket.setSoTimeout(10000);
            Thread.sleep(200);
            // Replies are decoded as UTF-8, while the writer uses the platform default charset.
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream(),"UTF-8"));
            writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }finally {
            // Runs whether or not the try block threw, so a failed connect still reaches the retry
            // logic below.
            handleConnection();
        }
    }

    private void handleConnection() {

        closing = false;

        // Each failure sleeps 2 s, starts a fresh connect thread and lets this one return.
        // Starting from 0, counts 1 to 30 retry, and the next failure at 30 gives up: it closes,
        // resets the count, reports 2901 and posts RECONNECT_FAILED.
        if (socket.isClosed() || !socket.isConnected() || socket.isInputShutdown()) {
            try {
                if (reconnectCount < 30) {
                    reconnectCount += 1;
                    Thread.sleep(2000);
                    reconnect();
                    Logger.log(TAG,"mReConnectCount = " + reconnectCount);
                } else {
                    closeSocket();
                    Logger.log(TAG,"reconnect is end!");
                    reconnectCount = 0;
                    connecting = false;
                    listener.onUploaded(new RequestModel(), 2901);
                    listener.onProgress(2901);
                    handler.sendEmptyMessage(7);
                }
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            Logger.log(TAG,"socket connect success!");
            if (listener != null) {
                listener.onStart();
            }
            // The auth request is queued before reading starts. SendTask lets type 7 through even
            // though authorized is still false.
            if (authPending && !TextUtils.isEmpty(token)) {
                authenticate(token);
            }

            connecting = false;
            connected = true;
            // Clearing stopped lets the heartbeat start pinging for this connection.
            stopped = false;

            if (!closing) {
                try {
                    String res = null;
                    // Lines that do not start with "{" and end with "}" are skipped. At end of
                    // stream the loop breaks and this connect thread ends.
                    while (null != reader) {
                        res = reader.readLine();
                        if (null == res) {
                            break;
                        } else if (res.startsWith("{") && res.endsWith("}")){
                            connected = true;
                            // Feeds the heartbeat check: a non-empty value on the next tick means
                            // the server answered.
                            lastReceived = res;
                            Logger.log(TAG,"receiver data = " + res);
                            handleResponse(res);
                        }
                    }
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    connected = false;
                }
            }
        }
    }

    /**
     * socket发送请求数据
     *
     * @param model socket数据
     */
    private synchronized void sendRequest(RequestModel model) {
        if (null != writer) {
            try {
                // Cleared before writing, so the next heartbeat tick counts a miss unless a reply
                // arrives first.
                lastReceived = "";
                String data = model.toJsonString();
                // 认证请求包含token，不写入日志
                Logger.log(TAG,"send data = " + (model.reqType == 7 ? "{auth request}" : data));
                writer.write(data + "\r\n");
                writer.flush();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                connected = false;
                Logger.log(TAG,"errorCode = 2101, message = " + model.toString() + ", exception = " + e.toString());
                listener.onUploaded(model, 2101);
            }
        }
    }

    /**
     * 处理返回数据
     *
     * @param data 返回数据
     */
    private void handleResponse(String data) {
        // Text that does not parse is ignored. Every parsed reply, whether it succeeded or not, is
        // also passed raw to listener.onFail.
        ResponseModel responseModel = ResponseModel.parse(data);
        if (responseModel != null) {
            if (responseModel.status == 0) {
                switch (responseModel.reqType) {
                    case 1:
                        // A successful heartbeat reply resets the miss count.
                        heartbeatMissCount = 0;
                        break;
                    case 7:
                        authorized = true;
                        reconnectCount = 0;
                        Logger.log(TAG,"AUTH IS CALLED!");
                        handler.sendEmptyMessage(AUTH_SUCCESS);
                        break;
                    case 9:
                        closeSocket();
                        // After this, a failed connection attempt has 24 retries left (6 up to 30)
                        // instead of 30.
                        reconnectCount = 6;
                        handler.sendEmptyMessage(REDIRECT);
                        break;
                }
            } else {
                // Only a failed type 7 reply triggers a status callback. Other non-zero statuses
                // reach only the raw onFail call.
                if (responseModel.reqType == 7) {
                    handler.sendEmptyMessage(AUTH_FAIL);
                }
            }

            if (listener != null) {
                listener.onFail(data);
            }
        }
    }

    /**
     * Message codes for MessageHandler. 3, 4 and 7 are also posted as bare literals elsewhere in
     * this class.
     */
    private static final int NET_UNAVAILABLE = 1;
    private static final int AUTH_SUCCESS = 2;
    private static final int CONNECTED = 3;
    private static final int DISCONNECTED = 4;
    private static final int REDIRECT = 5;
    private static final int AUTH_FAIL = 6;
    private static final int RECONNECT_FAILED = 7;

    /**
     * Static, holding the client weakly, so queued messages do not keep the client alive. A
     * message is dropped if the client has been collected or has no status listener.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<SocketClient> clientRef;

        public MessageHandler(SocketClient client) {
            super(Looper.getMainLooper());
            this.clientRef = new WeakReference<>(client);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SocketClient client = clientRef.get();
            if (client == null || client.statusListener == null) {
                return;
            }

            switch (msg.what) {
                case NET_UNAVAILABLE:
                    client.statusListener.onNetworkUnAvailable();
                    break;
                case AUTH_SUCCESS:
                    client.statusListener.onConnectSuccess();
                    break;
                case CONNECTED:
                    client.statusListener.onConnecting();
                    break;
                case DISCONNECTED:
                    client.statusListener.onDisconnect();
                    break;
                case REDIRECT:
                    client.statusListener.onKickedOffline();
                    break;
                case AUTH_FAIL:
                    client.statusListener.onAuthorFailure();
                    break;
                case RECONNECT_FAILED:
                    client.statusListener.onServerInvalid();
                    break;
                default:
                    break;
            }

        }
    }

    private class ConnectTask implements Runnable {
        @Override
        public void run() {
            // With no network it posts NET_UNAVAILABLE and reports code 2001 without dialing.
            if (NetworkUtils.isNetworkAvailable(context)) {
                connectSocket();
            } else {
                handler.sendEmptyMessage(NET_UNAVAILABLE);
                listener.onProgress(2001);
                listener.onUploaded(new RequestModel(), 2001);
            }
        }
    }

    /**
     * Every 5 s while not stopped, it counts a miss if lastReceived is empty. After three silent
     * ticks, about 15 s, it waits 500 to 1900 ms ((0..14 + 5) × 100), calls reconnect and stops
     * itself until the next successful connect. The ping for that tick is still queued.
     */
    private class HeartbeatTask implements Runnable {
        @Override
        public void run() {
            while (true) {
                if (!stopped) {
                    if (lastReceived == null || lastReceived.length() <= 0) {
                        Logger.log(TAG,"mReceive is null");
                        heartbeatMissCount += 1;
                        if (heartbeatMissCount >= 3) {
                            try {
                                Logger.log(TAG,"heart is done reconnect is triggered!");
                                Thread.sleep((new Random().nextInt(15) + 5) * 100);
                                reconnect();
                                stopped = true;
                            } catch (InterruptedException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }

                    }
                    RequestModel requestModel = new RequestModel(6, 1, RequestID.createUniqueId(), null);
                    enqueueRequest(requestModel);
                }
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Blocks on take(). With no network it clears connected and lastReceived and reports 2001.
     * Without authorization, only type 7 is written and all others get 1005, so heartbeats queued
     * before auth is confirmed are rejected.
     */
    private class SendTask implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    RequestModel requestModel = sendQueue.take();
                    if (null != requestModel) {
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            if (requestModel.reqType == 7) {
                                sendRequest(requestModel);
                            } else {
                                if (authorized) {
                                    sendRequest(requestModel);
                                } else {
                                    listener.onUploaded(requestModel, 1005);
                                    Logger.log(TAG,"errorCode = 1005,  message type = " + requestModel.reqType);
                                }
                            }
                        } else {
                            lastReceived = "";
                            connected = false;

                            listener.onUploaded(requestModel, 2001);
                            Logger.log(TAG,"errorCode = 2001,  message type = " + requestModel.reqType);
                        }
                    }
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }


    /**
     * The http.keepAlive system property applies process-wide to HttpURLConnection, not to this
     * socket.
     */
    private void startConnecting() {
        connecting = false;
        closeSocket();
        System.setProperty("http.keepAlive", "false");
        connectThread = new Thread(new ConnectTask());
        connectThread.start();
    }

    /**
     * Resets all session state. Interrupting the connect thread does not unblock a socket read;
     * closing the socket does, making readLine throw.
     */
    private void closeSocket() {
        try {
            Logger.log(TAG,"close Socket is called!");
            connected = false;
            authorized = false;
            heartbeatMissCount = 0;
            lastReceived = "";
            if (null != connectThread){
                closing = true;
                connectThread.interrupt();
            }
            if (null != socket && !socket.isClosed()){
                socket.close();
            }
            if (null != reader){
                reader.close();
            }
            if (null != writer){
                writer.close();
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } 
    }

    /**
     * A separate overload from setListener(ConnectionStateListener) that sets the upload listener
     * used for codes and replies.
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }
}
