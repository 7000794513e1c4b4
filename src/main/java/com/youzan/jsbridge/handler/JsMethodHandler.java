/*
 * Handler contract that fixes the generic handler type to JsMethod.
 */
package com.youzan.jsbridge.handler;

import com.youzan.jsbridge.method.JsMethod;

public interface JsMethodHandler extends JsHandler<JsMethod> {

}
