/*
 * Response message holding a raw body of type K and a result of type T that subclasses derive from
 * it, plus a status code, headers, connection error, tag and timestamp. setBody recomputes the
 * result at once, so computeResult sees the new body and any fields set before it, but not fields
 * set afterwards.
 */
package com.youzan.net.http;

import com.youzan.http.ApiError;

public abstract class Message2<K, T> {

    private K body;
    private int code;
    private T result;
    private long timestamp;
    private ApiError connection;
    private Headers headers;
    private String tag;

    public void setBody(K body) {
        this.body = body;
        // The result is derived only here, so a subclass that changes other inputs must call
        // setBody again to refresh it.
        this.result = computeResult();
    }

    public abstract T computeResult();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public K getBody() {
        return body;
    }

    public Headers getHeaders() {
        return headers;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public T getResult() {
        return result;
    }

    public ApiError getConnection() {
        return connection;
    }

    public void setConnection(ApiError connection) {
        this.connection = connection;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
