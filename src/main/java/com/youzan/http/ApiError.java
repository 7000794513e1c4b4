/*
 * Holds the description of one HTTP request, filled through chained setters that each return the
 * same instance, and read back by the transport when it builds, caches and sends the call.
 * Parameters live in a HashMap that is created on first use. For GET, buildUrl appends each
 * non-null pair to the base URL and path; other methods get the bare URL. Files, headers and
 * response-path keys are stored alongside. The access_token parameter also serves as the cache
 * sign.
 */
package com.youzan.http;

import android.net.Uri;

import com.youzan.net.http.Headers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * equals and hashCode are not overridden, so two requests with the same fields are still different
 * keys in a map.
 */
public class ApiError {
    private String tag;
    private String path;
    private String baseUrl;
    private String method;
    private String host;
    private String filePath;
    private boolean mainThread;
    private Map<String, String> params;
    private Map<String, String> queryParams;
    private Map<String, File> files;
    private String[] pathParams;
    /**
     * Kept as a builder so getCacheStrategy can build a fresh Headers on each call. setHeaders and
     * setCacheStrategy both write here, and the later call wins.
     */
    private Headers.Builder cacheStrategy;
    /**
     * Seconds a cached response counts as fresh. It starts at 0, so an entry is fresh only while
     * no time has passed since its timestamp.
     */
    private long maxAge;
    private boolean forceCache;

    public ApiError(String baseUrl) {
        // GET is the default, so buildUrl puts the parameters into the query string.
        this(baseUrl, "GET");
    }

    public ApiError(String baseUrl, String method) {
        this.baseUrl = baseUrl;
        this.method = method;
        this.mainThread = true;
        this.maxAge = 0;
        this.forceCache = false;
    }

    public ApiError setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public ApiError setMethod(String method) {
        this.method = method;
        return this;
    }

    public ApiError setHost(String host) {
        this.host = host;
        return this;
    }

    public ApiError setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public ApiError post() {
        this.method = "POST";
        return this;
    }

    public ApiError get() {
        this.method = "GET";
        return this;
    }

    ApiError setCacheStrategy(Headers cacheStrategy) {
        // A null argument throws NullPointerException here, while setHeaders(null) clears the
        // strategy.
        this.cacheStrategy = cacheStrategy.toBuilder();
        return this;
    }

    /** Replaces the parameters with the given ones. */
    public ApiError setParams(Map<String, String> params) {
        // The map is copied, so later addParam calls do not write into the caller's map; null
        // clears every parameter.
        this.params = params == null ? null : new HashMap<>(params);
        return this;
    }

    /** The keys leading from the JSON response's root to the part handed to the callback. */
    public ApiError setResponsePath(String[] responsePath) {
        // The array is stored by reference. setPathParams writes the same field, so whichever of
        // the two runs last decides the path.
        this.pathParams = responsePath;
        return this;
    }

    public ApiError setResponseKeys(String[] responseKeys) {
        return setResponsePath(responseKeys);
    }

    public ApiError setFields(String[] fields) {
        return setResponsePath(fields);
    }

    /** The shop token the gateway reads from the access_token parameter. */
    public ApiError setAccessToken(String accessToken) {
        // Stored as an ordinary parameter, so for GET it lands in the query string and
        // getCacheSign returns it.
        return addParam("access_token", accessToken);
    }

    public ApiError setHeaders(Headers headers) {
        this.cacheStrategy = headers == null ? null : headers.toBuilder();
        return this;
    }

    /** Ready to send: nothing is left to compute before buildUrl. */
    public ApiError prepare() {
        return this;
    }

    public ApiError addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public ApiError addParams(Map<String, String> params) {
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        // A null argument throws NullPointerException from putAll, after the map has already been
        // created.
        this.params.putAll(params);
        return this;
    }

    public ApiError addFile(String key, File value) {
        if (files == null) {
            files = new HashMap<>();
        }
        // A null or missing file is dropped without notice, but the map is still created, so
        // getFiles can return an empty map instead of null.
        if (value != null && value.exists()) {
            files.put(key, value);
        }
        return this;
    }

    public ApiError setPathParams(String... pathParams) {
        this.pathParams = pathParams;
        return this;
    }

    public String buildUrl() {
        // A null path adds nothing. Otherwise the path is joined directly to baseUrl, with no
        // separator inserted.
        Uri.Builder uriBuilder = Uri.parse(baseUrl + (path != null ? path : "")).buildUpon();
        if ("GET".equals(method)) {
            if (queryParams != null) {
                for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                    // A pair with a null key or value is skipped. Query params are appended before
                    // params, so a key in both appears twice: {a=1} and {a=2} give ?a=1&a=2.
                    if (entry.getKey() != null && entry.getValue() != null) {
                        uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        return uriBuilder.build().toString();
    }

    public Map<String, String> getAllParams() {
        // Unlike buildUrl, a key in params overwrites the same key from queryParams ({a=1} and
        // {a=2} give a=2), and null values are kept.
        Map<String, String> retMap = new HashMap<>();
        if (queryParams != null) {
            retMap.putAll(queryParams);
        }
        if (params != null) {
            retMap.putAll(params);
        }
        return retMap;
    }

    public String getUrl() {
        return buildUrl();
    }

    /** Set per user, so cached responses of one account are not served to another. */
    public String getCacheSign() {
        return params == null ? null : params.get("access_token");
    }

    public String getTag() {
        return tag;
    }

    public String getPath() {
        return path;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        // Returns the live map, so the caller's changes affect this request.
        return params;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public String[] getPathParams() {
        return pathParams;
    }

    public Headers getCacheStrategy() {
        return cacheStrategy != null ? cacheStrategy.build() : null;
    }

    public String getHost() {
        return host;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isMainThread() {
        return mainThread;
    }

    public long getMaxAge() {
        return maxAge;
    }

    public boolean isForceCache() {
        return forceCache;
    }
}
