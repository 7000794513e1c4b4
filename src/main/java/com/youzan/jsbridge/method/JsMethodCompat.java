package com.youzan.jsbridge.method;

/**
 * The older form of a bridge call (doAction, putData, getData, gotoWebview, ...): the handlers
 * read the parameters as the raw json string.
 */
@Deprecated
public class JsMethodCompat extends JsMethod {

    public JsMethodCompat(String name, String params) {
        super(name, params, null);
    }

    public String getParams() {
        return rawParams;
    }

    @Override
    public String toString() {
        return "JsMethodCompat{name=" + name + ", params=" + rawParams + "}";
    }
}
