/*
 * Deprecated handler contract that fixes the generic type to the compat method class
 * JsMethodCompat.
 */
package com.youzan.jsbridge.handler;

import com.youzan.jsbridge.method.JsMethodCompat;

@Deprecated
public interface JsMethodCompatHandler extends JsHandler<JsMethodCompat> {
}
