/*
 * Generic contract for a named handler that processes one bridge method object of type T.
 */
package com.youzan.jsbridge.handler;

import com.youzan.jsbridge.method.JsBaseMethod;

public interface JsHandler<T extends JsBaseMethod> {

    String getName();

    void handle(T method);
}
