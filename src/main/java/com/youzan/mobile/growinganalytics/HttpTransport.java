/*
 * Contract for posting a payload string to a URL and for asking whether sending is currently
 * possible, with TrackingGate as an optional caller-supplied check that can block sending.
 */
package com.youzan.mobile.growinganalytics;

import android.content.Context;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Response;

public interface HttpTransport {

	Companion Companion = new Companion();

	Response post(String url, String data, SSLSocketFactory disableSslSocketFactory);

	boolean isNetworkAvailable(Context context, TrackingGate gate);

	interface TrackingGate {
		boolean isEnabled();
	}

	final class Companion {

		private Companion() {
		}
	}
}
