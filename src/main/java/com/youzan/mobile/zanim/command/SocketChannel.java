/*
 * Owns one TCP connection. connect opens the socket with a 5 second timeout, wraps it in Okio
 * buffered streams and hands the reading side to a StreamReader on a single-thread executor.
 * Outgoing bytes go through write, which flushes on every call, and incoming lines go to the
 * registered parsers. Results reach the ChannelListener as what 1 for a successful connect and
 * what 2 for failures, including read errors relayed through onError. The connected flag gates
 * connect, write and close, and the listener must be set before connect to see the success event,
 * which fires inside connect.
 */
package com.youzan.mobile.zanim.command;

import android.net.TrafficStats;
import android.util.Log;

import org.jetbrains.annotations.NotNull;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Single Socket Channel For Bi Directional Messages
 */
public final class SocketChannel implements StreamReader.ErrorListener, Closeable {
    public static final Companion Companion = new Companion();

    private static String logTag = "ZanIM";

    /**
     * There is one reader thread, and each connect submits a new StreamReader to it, so a reader
     * from an earlier connection must end before the next one starts reading.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private BufferedSink sink;
    private BufferedSource source;
    private Socket rawSocket;
    private ChannelListener listener;
    private StreamReader stream;
    /**
     * Set to true only after the socket and both streams are ready, and cleared only by close.
     */
    private boolean connected;
    /**
     * This list object is handed to the StreamReader itself, which calls the parsers in insertion
     * order for each line.
     */
    private final ArrayList<MessageParser> parsers = new ArrayList<>();

    public final boolean isConnected() {
        return connected;
    }

    public final void setListener(@NotNull ChannelListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
    }

    public final void connect(@NotNull String address, int port) throws IOException {
        Intrinsics.checkParameterIsNotNull(address, "address");
        // A second connect while connected only logs; it neither reconnects nor notifies the
        // listener.
        if (connected) {
            Log.i(logTag, "channel connect error: isConnected = " + connected);
        } else {
            try {
                rawSocket = new Socket();
                // Tags this thread's socket traffic with a random value for Android traffic
                // accounting; the finally block clears it.
                TrafficStats.setThreadStatsTag(new Random().nextInt());
                // Blocks the caller for up to 5000 ms, and a timeout surfaces as the
                // SocketTimeoutException handled below.
                rawSocket.connect(new InetSocketAddress(address, port), 5000);

                sink = Okio.buffer(Okio.sink(rawSocket));
                source = Okio.buffer(Okio.source(rawSocket));

                // connected is set before the listener call and the reader start, so a write from
                // inside the success callback goes through.
                connected = true;
                Log.d(logTag, "Connect Success");
                if (listener != null) {
                    listener.onEvent(1, ChannelResult.INSTANCE.getConnectSuccess(), "connect success");
                }

                //读
                stream = new StreamReader(source, parsers, this);
                // Reading runs on the executor thread, so parser calls and onError callbacks
                // arrive off the thread that called connect.
                executor.submit(stream);
            } catch (SocketTimeoutException e) {
                if (listener != null) {
                    listener.onEvent(2,
                            ChannelResult.INSTANCE.getConnectTimeout(),
                            "Socket Connected timeout: " + e.getMessage());
                }
            } catch (IOException e) {
                Log.e(logTag, "Connect Occured IOException", e);
                IoUtils.closeQuietly(sink);
                IoUtils.closeQuietly(source);

                if (listener != null) {
                    listener.onEvent(2,
                            ChannelResult.INSTANCE.getConnectIoError(),
                            "Connect IOException: " + e.getMessage());
                }
            } catch (SecurityException e) {
                Log.e(logTag, "Connect Occured SecurityException", e);
                IoUtils.closeQuietly(sink);
                IoUtils.closeQuietly(source);

                if (listener != null) {
                    listener.onEvent(2,
                            ChannelResult.INSTANCE.getConnectSecurityError(),
                            "Connect SecurityException: " + e.getMessage());
                }
            } catch (Exception e) {
                Log.e(logTag, "Connect Occured SecurityException", e);
                IoUtils.closeQuietly(sink);
                IoUtils.closeQuietly(source);

                // This catch-all means exceptions inside connect are reported through the listener
                // rather than thrown to the caller.
                if (listener != null) {
                    listener.onEvent(2,
                            ChannelResult.INSTANCE.getConnectError(),
                            "Connect exception "
                                    + e.getClass().getSimpleName()
                                    + ": "
                                    + e.getMessage());
                }
            } finally {
                // Clears the tag set before connecting so it does not stay on the calling thread.
                if (rawSocket != null) {
                    TrafficStats.clearThreadStatsTag();
                }
            }
        }
    }

    public final void write(@NotNull byte[] data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        // Writes before connect or after close are dropped, with only a log line.
        if (!connected) {
            Log.i("ZanIM", "write: socket connection not ready; return");
            return;
        }

        try {
            if (sink == null) Log.i("ZanIM", "sink == null");
            // The whole array is buffered, then flushed at once, so the bytes go out without
            // waiting for more data.
            if (sink != null) sink.write(data);
            if (sink != null) sink.flush();

        } catch (IOException e) {
            Log.e(logTag, "IOException", e);

            // A write failure is reported but leaves connected true; only close resets the flag.
            if (listener != null) listener.onEvent(2,
                    ChannelResult.INSTANCE.getWriteIoError(),
                    "write IOException: " + e.getMessage());
        }
    }

    @Override
    public void onError(@NotNull Exception e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        // Called on the executor thread when the reader hits end of stream or an exception, but
        // not when close has already marked the reader closed.
        if (listener != null) {
            listener.onEvent(2,
                    ChannelResult.INSTANCE.getStreamClosed(),
                    "streamClosed: " + e.getMessage());
        }
    }

    @Override
    public void close() {
        // Returns early on a repeated close, and on close before the first connect, when stream is
        // still null.
        if (!connected) {
            Log.i(logTag, "channel close error: isConnected = " + connected);
            return;
        }

        // Cleared first so later writes are dropped and connect can open a new socket.
        connected = false;
        // StreamReader.close marks the reader closed before closing its source, so the read
        // failure this causes is not passed on to onError.
        stream.close();
        IoUtils.closeQuietly(sink);
        IoUtils.closeQuietly(rawSocket);
    }

    public final void addParser(@NotNull MessageParser parser) {
        Intrinsics.checkParameterIsNotNull(parser, "parser");
        // Parsers added after connect are still seen by the running reader, because it shares this
        // list.
        parsers.add(parser);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
