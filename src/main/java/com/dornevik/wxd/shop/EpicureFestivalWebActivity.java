/*
 * Keeps BrowserBridgeActivity's result and share handling but registers an EpicureWebHandler on
 * the JsBridge in place of the default JsBridgeHandler.
 */
package com.dornevik.wxd.shop;

import com.dornevik.wxd.utils.browser.BrowserBridgeActivity;
import com.dornevik.wxd.utils.browser.JsBridge;
import com.dornevik.wxd.utils.browser.handler.EpicureWebHandler;

public class EpicureFestivalWebActivity extends BrowserBridgeActivity {
    @Override
    protected void configureClient(final JsBridge client) {
        client.addAction(new EpicureWebHandler(this));
    }
}
