/*
 * Event carrying a page's JavaScript callback name; WxPayHandler posts it after sending a payment
 * request.
 */
package com.dornevik.wxd.web.model;

public class CallbackEvent {

    private String callbackName;

    public CallbackEvent(String callbackName) {
        this.callbackName = callbackName;
    }

    public String getCallbackName() {
        return callbackName;
    }
}
