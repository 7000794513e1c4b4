/*
 * Carries one error to a Handler2: the HTTP status, an internal negative code such as -11 for bad
 * JSON, and a message. Codes left unset stay 0.
 */
package com.youzan.http;

public class Response2 {

    private int httpCode;
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }
}
