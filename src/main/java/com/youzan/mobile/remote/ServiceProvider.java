package com.youzan.mobile.remote;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * Hands out the Retrofit services of the gateway: the "entry" services for anonymous calls and the
 * "oauthentry" ones for calls made for the logged-in user (the auth interceptor adds the token to
 * those). Services are built once per base URL and class.
 */
public final class ServiceProvider {
    private static final String ENTRY = "entry/";
    private static final String OAUTH_ENTRY = "oauthentry/";
    private static final Map<String, Retrofit> retrofits = new HashMap<>();
    private static final Map<String, Object> services = new HashMap<>();

    private ServiceProvider() {
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> T service(String entry, Class<T> service) {
        String baseUrl = HttpClientManager.getBaseUrl() + entry;
        String key = baseUrl + "|" + service.getName();
        Object cached = services.get(key);
        if (cached == null) {
            Retrofit retrofit = retrofits.get(baseUrl);
            if (retrofit == null) {
                retrofit = RetrofitFactory.createRetrofit(baseUrl);
                retrofits.put(baseUrl, retrofit);
            }
            cached = retrofit.create(service);
            services.put(key, cached);
        }
        return (T) cached;
    }

    /** A service on the logged-in (oauthentry) gateway. */
    public static <T> T create(Class<T> service) {
        return service(OAUTH_ENTRY, service);
    }

    public static <T> T createService(Class<T> service) {
        return service(OAUTH_ENTRY, service);
    }

    public static <T> T getService(Class<T> service) {
        return service(OAUTH_ENTRY, service);
    }

    public static <T> T getOAuth(Class<T> service) {
        return service(OAUTH_ENTRY, service);
    }

    public static <T> T createOAuthEntryService(Class<T> service) {
        return service(OAUTH_ENTRY, service);
    }

    /** A service on the anonymous (entry) gateway. */
    public static <T> T get(Class<T> service) {
        return service(ENTRY, service);
    }

    public static <T> T createEntryService(Class<T> service) {
        return service(ENTRY, service);
    }
}
