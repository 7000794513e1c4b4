/*
 * Sends tracking data over HTTP through a lazily created singleton. isNetworkAvailable decides
 * whether sending may happen, consulting a static disabled flag, an optional TrackingGate,
 * NetworkUtils.canAccessNetwork and the active network state. post gzips a text payload and runs a
 * blocking OkHttp call. The OkHttp client is built on first use from HostRedirect.builder() with a
 * 10 s connect and 20 s write timeout.
 */
package com.youzan.mobile.growinganalytics;

import com.dornevik.wxd.common.network.HostRedirect;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpSender implements HttpTransport {

	private static HttpSender instance;
	/**
	 * When true, isNetworkAvailable returns false for every call.
	 */
	private static boolean disabled;

	public static final Companion Companion = new Companion();

	private OkHttpClient client;

	private HttpSender() {
	}

	@Override
	public boolean isNetworkAvailable(Context context, HttpTransport.TrackingGate gate) {
		boolean networkAvailable = true;
		if (!disabled && !isDisabledBy(gate)) {
			if (NetworkUtils.canAccessNetwork(context)) {
				Object connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE);
				try {
					if (connectivityManager instanceof ConnectivityManager) {
						NetworkInfo activeNetInfo = ((ConnectivityManager) connectivityManager).getActiveNetworkInfo();
						// No ConnectivityManager, no active network info, or an exception while
						// querying all leave the answer true.
						networkAvailable = activeNetInfo != null ? activeNetInfo.isConnectedOrConnecting() : true;
					}
				} catch (Exception e) {
				}

				return networkAvailable;
			}
		}
		// Reached when the flag or the gate blocks sending, or canAccessNetwork is false.
		return false;
	}

	@Override
	public Response post(String url,
						  String data,
						  SSLSocketFactory disableSslSocketFactory) {
		RequestBody body;
		// The body is gzip-compressed UTF-8 text, matching the encoding declared in the header below.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(bos);
			gzip.write(data.getBytes("UTF-8"));
			gzip.close();
			body = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), bos.toByteArray());
		} catch (IOException e) {
			Logger.INSTANCE.debug("[HTTP] exception: " + e.getMessage());
			return null;
		}

		Request request = new Request.Builder()
				.url(url)
				.header("Content-Encoding", "gzip")
				.post(body)
				.build();
		Response resp = null;
		try {
			// execute blocks the calling thread; on failure the exception is logged and null
			// returned, and a returned Response is left open for the caller to close.
			resp = getClient().newCall(request).execute();
			Logger.INSTANCE.debug("[HTTP] code:" + (resp != null ? Integer.valueOf(resp.code()) : null));
		} catch (Exception e) {
			Logger.INSTANCE.debug("[HTTP] exception: " + e.getMessage());
		}

		return resp;
	}

	/**
	 * Returns true only when the gate is present and isEnabled returns true; a gate that throws
	 * counts as not blocking.
	 */
	private boolean isDisabledBy(HttpTransport.TrackingGate gate) {
		boolean bypassed = false;
		if (gate != null) {
			try {
				bypassed = gate.isEnabled();
			} catch (Exception e) {
			}

		}
		return bypassed;
	}

	private OkHttpClient getClient() {
		if (client == null) {
			client = HostRedirect.builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.writeTimeout(20, TimeUnit.SECONDS)
					.build();
		}
		return client;
	}

	public static final class Companion {

		private Companion() {
		}

		/**
		 * Synchronized on the Companion object, so concurrent first calls create one instance.
		 */
		public final synchronized HttpSender getDefault() {
			if (HttpSender.instance == null) {
				HttpSender.instance = new HttpSender();
			}
			return HttpSender.instance;
		}
	}

}
