/*
 * Holds process-wide network setup in static state. install records the gateway base URL and
 * interceptor list, adds a login broadcaster and installs ZanSecurity for the app id. A single
 * OkHttpClient is built lazily by getClient, or set from a caller's builder through buildClient,
 * and is shared by everyone who asks for it.
 */
package com.youzan.mobile.remote;

import com.dornevik.wxd.common.network.HostRedirect;
import android.content.Context;

import com.youzan.mobile.remote.sign.NetworkInterceptor;
import com.youzan.mobile.security.ZanSecurity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

public class HttpClientManager {

    private static String baseUrl;
    private static List<Object> interceptors = new CopyOnWriteArrayList<>();
    private static OkHttpClient client;

    public static ZanSecurity.Reloader install(Context context, int appId) {
        return install(context, appId, "https://gateway.app.example/api/", new ArrayList<Object>());
    }

    public static ZanSecurity.Reloader install(Context context, int appId, String baseUrl, List<Object> interceptors) {
        HttpClientManager.baseUrl = baseUrl;
        // The caller's list replaces the default one and then gets an element added, so it must be
        // mutable or the add throws.
        HttpClientManager.interceptors = interceptors;
        HttpClientManager.interceptors.add(new com.youzan.mobile.remote.login.LoginBroadcaster(context.getApplicationContext()));
        return ZanSecurity.installApp(context.getApplicationContext(), appId);
    }

    /** The gateway URL given at install, or the default one before. */
    public static String getBaseUrl() {
        return baseUrl == null ? "https://gateway.app.example/api/" : baseUrl;
    }

    public static synchronized OkHttpClient.Builder newClientBuilder() {
        // Once a client exists, its configuration is copied so callers extend it. Before that, a
        // fresh builder gets the NetworkInterceptor.
        return client == null ?
                HostRedirect.builder()
                        .addNetworkInterceptor(new NetworkInterceptor()) :
                client.newBuilder();
    }

    public static synchronized void buildClient(OkHttpClient.Builder builder) {
        // Swaps the shared client. Objects that already took the old client keep using it.
        client = builder.build();
    }

    public static synchronized OkHttpClient getClient() {
        if (null == client) {
            // The class lock makes concurrent first calls produce one client.
            client = newClientBuilder().build();
        }
        return client;
    }

}
