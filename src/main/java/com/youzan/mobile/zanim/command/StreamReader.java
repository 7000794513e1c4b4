/*
 * Reads UTF-8 lines from a buffered socket source on its own thread and hands each line to every
 * parser in list order. Reading stops at end of stream or on the first exception, including one
 * thrown by a parser. That single failure goes to the ErrorListener unless close was called first,
 * and the source is closed when the loop ends.
 */
package com.youzan.mobile.zanim.command;

import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import okio.BufferedSource;

public final class StreamReader implements Runnable {

	public static final Companion Companion = new Companion();

	/**
	 * Set by close so that reportError stays quiet for the failure caused by closing the source.
	 */
	private boolean closed;

	private final BufferedSource source;

	private final List<MessageParser> parsers;

	private StreamReader.ErrorListener listener;

	private static String logTag;

	public final void close() {
		this.closed = true;
		IoUtils.closeQuietly(this.source);
	}

	public void run() {
		boolean noException = true;

		while (noException) {
			try {
				// Blocks until a line break or end of stream; the returned line has no terminator,
				// and null means the peer closed the stream.
				String line = this.source.readUtf8Line();

				if (line == null) {
					this.reportError(new IOException("Remote Socket Closed, read null"));
					noException = false;
				} else {
					Iterator parseListen = this.parsers.iterator();

					while (parseListen.hasNext()) {
						MessageParser interceptor = (MessageParser) parseListen.next();
						// A parser that throws ends reading for all parsers, through the catch
						// below.
						interceptor.parse(line);
					}
				}
			} catch (Exception e) {
				Log.e(logTag, "IOException", e);
				this.reportError(e);
				noException = false;
			}
		}
		// Runs after every exit from the loop, so the source is closed even when close was never
		// called.
		IoUtils.closeQuietly(this.source);
	}

	private final void reportError(Exception e) {
		if (!this.closed) {
			Log.e(logTag, "Stream Closed", e);
			if (this.listener != null) {
				this.listener.onError(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public StreamReader(BufferedSource source, List<? extends MessageParser> parsers, StreamReader.ErrorListener listener) {
		super();
		Intrinsics.checkParameterIsNotNull(source, "source");
		Intrinsics.checkParameterIsNotNull(parsers, "parsers");

		this.source = source;
		// Keeps the caller's list itself rather than a copy, so parsers added later reach this
		// reader.
		this.parsers = (List<MessageParser>) parsers;
		this.listener = listener;
	}

	/**
	 * Receives the one error that ends a read loop, since the loop stops right after reporting it.
	 */
	public interface ErrorListener {
		void onError(Exception e);
	}

	public static final class Companion {
		private Companion() {
		}
	}

	static {
		logTag = "ZanIM";
	}
}
