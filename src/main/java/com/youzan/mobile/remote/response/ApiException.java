/*
 * Runtime exception carrying an integer code, such as an HTTP status, a server error code or 0 for
 * a wrapped non-API error.
 */
package com.youzan.mobile.remote.response;

public class ApiException extends RuntimeException {
    public int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public ApiException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
