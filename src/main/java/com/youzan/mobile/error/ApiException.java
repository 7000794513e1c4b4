package com.youzan.mobile.error;

public final class ApiException extends Exception {
    private int code;
    public ApiException(String msg) {
        super(msg);
    }
}
