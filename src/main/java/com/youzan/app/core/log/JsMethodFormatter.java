package com.youzan.app.core.log;

import com.youzan.jsbridge.method.JsMethodCompat;

/**
 * Formats a JS bridge call for the log: its method name and raw parameters, e.g.
 * {@code doAction({"action":"close"})}.
 */
public final class JsMethodFormatter {

    private JsMethodFormatter() {
    }

    public static String format(JsMethodCompat method) {
        if (method == null) {
            return "null";
        }
        String params = method.getParams();
        return method.getName() + "(" + (params == null ? "" : params) + ")";
    }
}
