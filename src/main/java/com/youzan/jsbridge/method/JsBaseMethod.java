package com.youzan.jsbridge.method;

/**
 * A call the page makes through the JS bridge.
 */
public abstract class JsBaseMethod {

    protected String name;

    public String getName() {
        return name;
    }
}
