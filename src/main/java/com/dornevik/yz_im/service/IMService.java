/*
 * Keeps a newline-delimited TCP connection to an IM server inside an Android Service, driven by
 * intents whose ACTION_IM_SERVICE code is 1 (start), 2 (stop) or 3 (send). Starting disconnects
 * any old connection and spawns a receive thread, which connects, resends stored pending messages,
 * logs in and splits the input on CRLF into handleMessage, and a heartbeat thread, which writes a
 * type-1 message every 5 s and restarts both threads after three misses. Replies clear their
 * pending entry and are rebroadcast through LocalBroadcastManager, and gaps in user_mid trigger a
 * request that is resent every 15 s until answered. The threads share the socket, the streams,
 * pendingMessages, lastReceived and the closing flags, and all writes go through the synchronized
 * writeLine.
 */
package com.dornevik.yz_im.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dornevik.yz_im.store.ImSessionStore;
import com.dornevik.yz_im.store.ImStorage;
import com.dornevik.yz_im.enums.ImEndpoint;
import com.dornevik.yz_im.model.ImMessage;
import com.dornevik.yz_im.model.MessageIds;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc  : IM消息接收器
 * </pre>
 */
@SuppressLint("LongLogTag")
public class IMService extends Service {
    /**
     * Concatenated into the login message's info text; a null value appears there as "null".
     */
    public static String token;
    /**
     * When true, each outgoing line and each received chunk is logged.
     */
    public static boolean DEBUG = false;

    /**
     * Static and read by connect on every connection attempt, so a change takes effect on the next
     * (re)connect.
     */
    public static String serverHost = "172.16.5.8";
    public static int serverPort = 7070;

    /**
     * Delivers code 1; the service reads im_type (default 5) to choose the login source string.
     */
    public static void startWithType( Context context, int imType ) {
        if ( context != null ) {
            Intent serviceIntent = new Intent( context, IMService.class );
            serviceIntent.putExtra( "ACTION_IM_SERVICE", 1 );
            serviceIntent.putExtra( "im_type", imType );
            context.startService( serviceIntent );
        }
    }

    /**
     * Sends code 2 through startService rather than stopping the Service, so the instance stays
     * alive while its connection is closed and its state persisted.
     */
    public static void stopService( Context context ) {
        if ( context != null ) {
            Intent serviceIntent = new Intent( context, IMService.class );
            serviceIntent.putExtra( "ACTION_IM_SERVICE", 2 );
            context.startService( serviceIntent );
        }
    }

    /**
     * Carries no caller id, so the reply's broadcast has an empty send_msg_id.
     */
    public static void sendMessage( Context context, String msg, int reqType ) {
        if ( context != null ) {
            Intent serviceIntent = new Intent( context, IMService.class );
            serviceIntent.putExtra( "ACTION_IM_SERVICE", 3 );
            serviceIntent.putExtra( "send_msg", msg );
            serviceIntent.putExtra( "reqType", reqType );
            context.startService( serviceIntent );
        }
    }

    /**
     * msgId is the caller's id, not the wire id: the service generates its own id and maps it back
     * in requestIds so the reply broadcast can echo the caller's id.
     */
    public static void sendMessageWithId( Context context, String msg, int reqType, String msgId ) {
        if ( context != null ) {
            Intent serviceIntent = new Intent( context, IMService.class );
            serviceIntent.putExtra( "ACTION_IM_SERVICE", 3 );
            serviceIntent.putExtra( "send_msg", msg );
            serviceIntent.putExtra( "send_msg_id", msgId );
            serviceIntent.putExtra( "reqType", reqType );
            context.startService( serviceIntent );
        }
    }

    /**
     * Replaced by each connect and closed by disconnect; used from the receive, heartbeat, send
     * and timer threads.
     */
    private Socket socket;
    private BufferedReader reader;
    private BufferedWriter writer;

    /**
     * Each thread's loop checks that it is still the thread stored here, so assigning a new thread
     * makes the old loop exit.
     */
    private volatile Thread receiveThread;
    private volatile Thread heartbeatThread;

    /**
     * Set to every chunk read and cleared by every writeLine, so an empty value means nothing has
     * arrived since the last write.
     */
    private String lastReceived;
    /**
     * Counts heartbeat ticks with nothing received; reset only by a type-1 reply or by disconnect.
     */
    private int heartbeatMissCount;
    /**
     * Highest positive user_mid seen, persisted on stop and reloaded on connect, used to detect
     * gaps.
     */
    private int lastUserMid;

    private int imType;
    /**
     * Sent-but-unanswered messages keyed by wire id; resend tasks keep rewriting an entry until a
     * reply with the same id removes it.
     */
    private Map< String, ImMessage > pendingMessages;
    /**
     * Wire id to caller id, consumed once when the reply arrives.
     */
    private Map< String, String > requestIds = new HashMap< String, String >();

    /**
     * The receive loop reconnects only while this is below 6; setting it to 6 prevents
     * reconnecting, and a successful login write resets it to 0.
     */
    private int reconnectCount;

    /**
     * Set by disconnect and cleared after login; ends the receive loop and cancels resend tasks.
     */
    private volatile boolean closing;
    private volatile boolean heartbeatStopped;

    @Nullable
    @Override
    public IBinder onBind( Intent intent ) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * onStartCommand runs on the main thread, so only code 3 does its network write here, on a new
     * thread; code 1 does its I/O on the threads it starts.
     */
    @Override
    public int onStartCommand( Intent intent, int flags, int startId ) {
        if ( intent != null ) {
            switch ( intent.getIntExtra( "ACTION_IM_SERVICE", -1 ) ) {
                case 1:
                    // A missing extra defaults to 5, which createLoginMessage maps to "dkf".
                    imType = intent.getIntExtra( "im_type", 5 );
                    startThreads();
                    break;

                case 2:
                    if ( DEBUG ) {
                        Log.d( "com.dornevik.im.service.IMService", "IM Service disconnect" );
                    }
                    // 关闭连接
                    disconnect();
                    // 发消息-关闭
                    broadcastAction( "com.dornevik.im.ACTION_IM_DISCONNECT", 7, "",
                        ImEndpoint.CLIENT );
                    // Same shutdown sequence as the server-requested disconnect in handleMessage,
                    // but tagged with the CLIENT endpoint.
                    reconnectCount = 6;
                    ImStorage.getInstance( this ).saveLastUserMid( lastUserMid );
                    // Persisted so the next connect can resend what was never answered.
                    ImStorage.getInstance( this ).savePendingMessages( pendingMessages );
                    break;

                case 3:
                    String message = intent.getStringExtra( "send_msg" );
                    int reqType = intent.getIntExtra( "reqType", -1 );
                    if ( message != null && message.length() > 0 ) {
                        String reqId = intent.getStringExtra( "send_msg_id" );
                        // Each send gets a fresh wire id; the caller's id is recorded only when
                        // non-empty.
                        String msgId = MessageIds.generate();
                        if ( reqId != null && reqId.length() > 0 ) {
                            requestIds.put( msgId, reqId );
                        }

                        final ImMessage msg = new ImMessage( "1", reqType, msgId, message );
                        // The plain send is not put in pendingMessages, so it is written once and
                        // never resent.
                        new Thread( new Runnable() {
                            @Override
                            public void run() {
                                // A failed write (no usable socket or an IOException) is reported
                                // with the caller's own reqType and id.
                                if ( !writeLine( msg.encode() ) ) {// 发消息
                                    broadcastAction( "com.dornevik.im.ACTION_IM_CONNECT_FAILURE", reqType, reqId,
                                        ImEndpoint.CLIENT );
                                }
                            }
                        } ).start();
                    }
                    break;

                default:
                    break;
            }
        }
        return super.onStartCommand( intent, flags, startId );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the socket and stops both threads; nothing is persisted on this path.
        disconnect();
    }

    /**
     * Also called from the heartbeat and receive loops to reconnect; disconnect interrupts the old
     * threads, and replacing the references ends their loops.
     */
    private void startThreads() {
        // 可能服务已经开启过了
        disconnect();

        receiveThread = new Thread( new ReceiveRunnable() );
        receiveThread.start();

        heartbeatThread = new Thread( new HeartbeatRunnable() );
        heartbeatThread.start();
    }

    /**
     * Runs on the receive thread. Opens the socket with a 10 s connect timeout, then resends every
     * stored pending message, each with its own 15 s resend timer. On IOException it tears down
     * and broadcasts a failure with reqType 7, leaving the receive loop to find the socket
     * unusable and retry.
     */
    private void connect() {
        try {
            // 获取待发送消息
            pendingMessages = ImStorage.getInstance( this ).loadPendingMessages();
            if ( pendingMessages == null ) {
                pendingMessages = new HashMap< String, ImMessage >();
            }

            if ( requestIds == null ) {
                requestIds = new HashMap< String, String >();
            }

            // Without this the first user_mid after a restart could not be compared, since gap
            // detection needs a positive lastUserMid.
            lastUserMid = ImStorage.getInstance( this ).loadLastUserMid();

            socket = new Socket();
            socket.connect( new InetSocketAddress( serverHost, serverPort ), 10000 );
            // Reads block at most 10 s and then throw an IOException that the receive loop
            // ignores, letting it recheck closing.
            socket.setSoTimeout( 10000 );
            Thread.sleep( 200 );

            // Input is decoded as UTF-8, while the writer uses the platform default charset.
            reader = new BufferedReader( new InputStreamReader( socket.getInputStream(), "UTF-8" ) );
            writer = new BufferedWriter( new OutputStreamWriter( socket.getOutputStream() ) );

            ImSessionStore.getInstance().startSession();// 会话保存开始标识
            // 重发消息
            if ( pendingMessages.size() > 0 ) {
                Iterator iterator = pendingMessages.keySet().iterator();
                while ( iterator.hasNext() ) {
                    Object key = iterator.next();
                    ImMessage msg = pendingMessages.get( key );
                    // The result is ignored; a failed write is retried by the timer scheduled
                    // next.
                    writeLine( msg.encode() );
                    scheduleResend( msg.getMessageId() );// 开启重发定时器
                }
            }
        } catch ( IOException e ) {
            // write log
            e.printStackTrace();
            // 断开连接，等待重连
            disconnect();
            broadcastAction( "com.dornevik.im.ACTION_IM_CONNECT_FAILURE", 7, "",
                ImEndpoint.CLIENT );
        } catch ( InterruptedException ie ) {

        }
    }

    /**
     * Acts only once a receive thread exists. Sets both stop flags first so the loops exit, shuts
     * down and closes the streams and socket (close errors are swallowed), interrupts both threads
     * to cut short their sleeps, resets the heartbeat state and saves the session.
     */
    private void disconnect() {
        if ( receiveThread != null ) {
            closing = true;
            heartbeatStopped = true;

            try {
                if ( socket != null && !socket.isClosed() ) {
                    // Shutting down both directions ends a read blocked in the receive thread.
                    socket.shutdownInput();
                    socket.shutdownOutput();
                    if ( reader != null ) {
                        reader.close();
                    }
                    if ( writer != null ) {
                        writer.close();
                    }
                    socket.close();
                }
            } catch ( IOException e ) {

            }

            receiveThread.interrupt();

            if ( heartbeatThread != null ) {
                heartbeatThread.interrupt();
            }

            // Without this reset, a restart triggered by three misses would immediately count
            // toward the next one.
            heartbeatMissCount = 0;
            lastReceived = "";

            ImSessionStore.getInstance().saveSession();// 保存会话
        }
    }

    /**
     * Synchronized because the send, heartbeat, timer and receive threads all write here; each
     * message becomes one CRLF-terminated line. Returns true only when write and flush both
     * succeeded.
     */
    private synchronized boolean writeLine( String message ) {
        boolean writeFlag = false;

        if ( socket != null && writer != null && !socket.isClosed() && socket.isConnected()
            && !socket.isOutputShutdown() ) {

            try {
                // Cleared before each write so the heartbeat can tell whether anything arrived
                // afterwards.
                lastReceived = "";
                writer.write( message + "\r\n" );
                writer.flush();

                writeFlag = true;
                if ( DEBUG ) {
                    Log.w( "com.dornevik.im.service.IMService", message );
                }
            } catch ( IOException e ) {
            }
        }

        return writeFlag;
    }

    private void broadcastReceived( String content, int reqType, String reqId ) {
        final Intent intent = new Intent( "com.dornevik.im.ACTION_IM_RECEIVE" );
        intent.putExtra( "reqType", reqType );
        intent.putExtra( "receive_msg", content );
        intent.putExtra( "send_msg_id", reqId );

        LocalBroadcastManager.getInstance( this ).sendBroadcast( intent );
    }

    /**
     * A null endpoint (as for the error actions) adds no endpoint extras.
     */
    private void broadcastAction( String action, int reqType, String reqId, ImEndpoint imEndpoint ) {
        final Intent intent = new Intent( action );
        intent.putExtra( "reqType", reqType );
        intent.putExtra( "send_msg_id", reqId );
        if ( imEndpoint != null ) {
            imEndpoint.writeTo( intent );
        }
        LocalBroadcastManager.getInstance( this ).sendBroadcast( intent );
    }

    /**
     * Lines that ImMessage.parse turns into null are dropped. Any reply, even an error, removes
     * its pending entry and consumes its caller id, so an error reply is never resent.
     */
    private void handleMessage( String message ) {
        // 消息解析
        ImMessage imMessage = ImMessage.parse( message );
        // 错误处理
        if ( imMessage != null ) {
            String messageId = imMessage.getMessageId();
            int errorType = imMessage.getErrorCode();
            // 消息已返回-删除待发送池
            removePending( messageId );
            String reqId = "";
            if ( requestIds.containsKey( messageId ) ) {
                reqId = requestIds.get( messageId );
                requestIds.remove( messageId );
            }

            // Types not listed, including the reply to a type-5 missing-message request, only
            // clear their pending entry.
            if ( errorType == 0 ) {
                // 发送广播
                switch ( imMessage.getReqType() ) {
                    // A heartbeat reply proves the link is alive and may also carry a user_mid to
                    // check for gaps.
                    case 1:
                        heartbeatMissCount = 0;
                        requestMissingMessages( imMessage.getContent() );
                        break;

                    case 2:
                        broadcastReceived( imMessage.getContent(), imMessage.getReqType(), reqId );
                        break;

                    case 3:
                        broadcastReceived( imMessage.getContent(), imMessage.getReqType(), reqId );
                        break;

                    case 4:
                        broadcastReceived( imMessage.getContent(), imMessage.getReqType(), reqId );
                        break;

                    case 7:
                        broadcastReceived( imMessage.getContent(), imMessage.getReqType(), reqId );
                        break;

                    case 11:
                        // The gap check runs before the broadcast, and the raw line is appended to
                        // the session record.
                        requestMissingMessages( imMessage.getContent() );
                        broadcastReceived( imMessage.getContent(), imMessage.getReqType(), reqId );
                        // 保存会话内容
                        ImSessionStore.getInstance().appendMessage( message );
                        break;

                    // The server's disconnect request gets the same persistence as a client stop.
                    case 9:// 服务端要求断开
                        disconnect();
                        broadcastAction( "com.dornevik.im.ACTION_IM_DISCONNECT", imMessage.getReqType(), reqId,
                            ImEndpoint.SERVER );// 广播关闭
                        reconnectCount = 6;
                        ImStorage.getInstance( this ).saveLastUserMid( lastUserMid );
                        ImStorage.getInstance( this ).savePendingMessages( pendingMessages );
                        break;

                    case 12:
                        broadcastReceived( imMessage.getContent(), imMessage.getReqType(), reqId );
                        break;

                    case 13:
                        broadcastReceived( imMessage.getContent(), imMessage.getReqType(), reqId );
                        break;

                    case 14:
                        broadcastReceived( imMessage.getContent(), imMessage.getReqType(), reqId );
                        break;

                    case 15:
                        broadcastReceived( imMessage.getContent(), imMessage.getReqType(), reqId );
                        break;

                    case 19:
                        broadcastReceived( imMessage.getContent(), imMessage.getReqType(), reqId );
                        break;

                    default:
                        break;
                }

            } else {
                // 错误处理，发送广播
                switch ( errorType ) {
                    // Error codes other than 1, 2 and 3 produce no broadcast.
                    case 3:
                        broadcastAction( "com.dornevik.im.ACTION_IM_ERROR_TIMEOUT", imMessage.getReqType(), reqId, null );
                        break;

                    case 2:
                        broadcastAction( "com.dornevik.im.ACTION_IM_ERROR_INPUT", imMessage.getReqType(), reqId, null );
                        break;

                    case 1:
                        broadcastAction( "com.dornevik.im.ACTION_IM_ERROR_SERVER", imMessage.getReqType(), reqId, null );
                        break;
                }

            }

        }

    }

    /**
     * Null or empty ids are ignored.
     */
    private void removePending( String messageId ) {
        if ( messageId != null && messageId.length() > 0 ) {
            if ( pendingMessages.containsKey( messageId ) ) {
                pendingMessages.remove( messageId );
            }
        }
    }

    /**
     * If lastUserMid is 10 and user_mid is 14, ids 11 through 13 are missing, so one type-5
     * request for "11,12,13" is written and resent every 15 s until answered. A difference of 1,
     * or a lastUserMid of 0, requests nothing. Any positive user_mid then becomes lastUserMid,
     * even a lower one. Content that is not valid JSON is logged and ignored.
     */
    private void requestMissingMessages( String content ) {
        try {
            JSONObject object = new JSONObject( content );
            if ( object.has( "user_mid" ) ) {
                int messageId = object.getInt( "user_mid" );

                if ( messageId > 0 && lastUserMid > 0 ) {
                    if ( ( messageId - lastUserMid ) > 1 ) {
                        // 请求缺少的消息
                        String missingIds = "";
                        for ( int i = lastUserMid + 1; i < messageId; i++ ) {
                            // The last id gets no trailing comma.
                            if ( i == messageId - 1 ) {
                                missingIds += "" + i;
                            } else {
                                missingIds += "" + i + ",";
                            }
                        }

                        if ( missingIds != null && missingIds.length() > 0 ) {
                            ImMessage msg = createMissingMessagesRequest( missingIds );
                            writeLine( msg.encode() );
                            scheduleResend( msg.getMessageId() );
                        }
                    }
                }

                if ( messageId > 0 ) {
                    lastUserMid = messageId;
                }
            }
        } catch ( JSONException e ) {
            // write log
            e.printStackTrace();
        }

    }

    // 获取消息实体
    private ImMessage createMissingMessagesRequest( String missingIds ) {
        String messageId = MessageIds.generate();
        String info = "{missing_msgs:[" + missingIds + "]}";

        ImMessage msg = new ImMessage( "1", 5, messageId, info );
        // Registered as pending before the caller writes it, so the resend timer and the reply can
        // find it by id.
        pendingMessages.put( messageId, msg );
        return msg;
    }

    // 建立连接写出的消息
    private ImMessage createLoginMessage() {
        // Types other than 4 to 9 leave the source empty.
        String source = "";
        switch ( imType ) {
            case 8:
                source = "ls";
                break;

            case 7:
                source = "pf";
                break;

            case 5:
                source = "dkf";
                break;

            case 9:
                source = "wsc";
                break;

            case 6:
                source = "wxd";
                break;

            case 4:
                source = "fx";
                break;
        }

        String info = "{endpoint:android,token:" + token + "}";
        String messageId = MessageIds.generate();
        // The only message built with the five-argument constructor that carries the source.
        return new ImMessage( "1", 7, source, messageId, info );
    }

    // 定时器-无回执时重发

    private void scheduleResend( String messageId ) {
        // One Timer per message: first resend after 15 s, then every 15 s until the task cancels
        // itself.
        Timer timer = new Timer();
        timer.schedule(
                new ResendTask( messageId ),
                15000L,
                15000L
        );
    }

    // 重发任务
    class ResendTask extends TimerTask {

        private String messageKey;

        public ResendTask( String key ) {
            messageKey = key;
        }

        @Override
        public void run() {
            // cancel() stops future runs only; this run still goes on to the pending check.
            if ( closing ) {
                cancel();
            }

            if ( pendingMessages.containsKey( messageKey ) ) {
                ImMessage msg = pendingMessages.get( messageKey );
                writeLine( msg.encode() );
            } else {
                cancel();
            }

        }

    }

    /**
     *
     * desc : 心跳
     */

    class HeartbeatRunnable implements Runnable {

        /**
         * Resets heartbeatStopped, which disconnect set, before looping. An empty lastReceived at
         * a tick means nothing arrived since the last write; the third miss restarts everything,
         * after which this loop exits because heartbeatThread no longer refers to it.
         */
        @Override
        public void run() {
            heartbeatStopped = false;
            while ( !heartbeatStopped && heartbeatThread == Thread.currentThread() ) {
                if ( socket != null && !socket.isClosed() && socket.isConnected() ) {
                    if ( lastReceived == null || lastReceived.length() <= 0 ) {
                        heartbeatMissCount++;

                        if ( heartbeatMissCount >= 3 ) {
                            // 重连
                            startThreads();
                        }
                    }

                    // 发送心跳
                    ImMessage message =
                            new ImMessage(
                                    "1",
                                    1,
                                    MessageIds.generate(),
                                    null
                            );
                    // Written even after a restart was triggered, on whichever socket is current.
                    writeLine( message.encode() );

                }

                try {
                    // disconnect interrupts this sleep; the loop condition then decides whether to
                    // continue.
                    Thread.sleep( 5000L );
                } catch ( InterruptedException e ) {

                }
            }
        }
    }

    /**
     * desc :
     *  接收会话
     */

    class ReceiveRunnable implements Runnable {

        /**
         * Connects and logs in, then consumes one complete line per iteration. When the socket is
         * unusable it reconnects up to 6 times via startThreads, which replaces this thread, and
         * after that it disconnects, broadcasts reqType 7 and resets the counter.
         */
        @Override
        public void run() {
            connect();// 建立连接
            ImMessage loginMessage = createLoginMessage();// 连接登陆
            if ( writeLine( loginMessage.encode() ) ) {
                reconnectCount = 0;
            }

            // 循环读取消息
            closing = false;
            // Carries unconsumed text between iterations, so it may already hold several lines or
            // a partial one.
            String message = "";
            while ( !closing && receiveThread == Thread.currentThread() ) {
                if ( !socket.isClosed() && socket.isConnected() && !socket.isInputShutdown() ) {
                    try {
                        char[] received = new char[ 256 ];
                        int count = 0;
                        // Reads 256-char chunks only while the buffer has no complete line; end of
                        // stream leaves the inner loop without a line.
                        int index = message.indexOf( "\r\n" );
                        // 读到第一个换行符为止
                        while ( index == -1 && reader != null && ( count = reader.read( received ) ) != -1 ) {
                            String content = new String( received, 0, count );
                            if ( DEBUG ) {
                                Log.e( "com.dornevik.im.service.IMService", "receiver : " + content );
                            }

                            message += content;

                            lastReceived = content;
                            index = message.indexOf( "\r\n" );
                        }
                        if ( index != -1 ) {
                            String targetMsg = message.substring( 0, index );
                            // 处理数据
                            handleMessage( targetMsg );
                            // Drops the line and its two-character CRLF, keeping any following
                            // text for the next iteration.
                            message = message.substring( index + 2 );
                        }
                    } catch ( IOException e ) {

                    }
                } else {
                    // Because startThreads replaces this thread, each retry ends this loop and a
                    // new receive thread performs the next attempt.
                    if ( reconnectCount < 6 ) {
                        reconnectCount++;

                        startThreads();
                    } else {
                        // 关闭服务
                        disconnect();
                        // 发送广播-网络错误关闭
                        broadcastAction(
                                "com.dornevik.im.ACTION_IM_DISCONNECT",
                                7,
                                "", ImEndpoint.CLIENT
                        );

                        reconnectCount = 0;
                    }
                }

                try {
                    // Each buffered line costs one 100 ms pause, even when more lines are already
                    // buffered.
                    Thread.sleep( 100L );
                } catch ( InterruptedException e ) {
                }
            }

        }

    }
}
