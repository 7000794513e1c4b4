package com.dornevik.wxd.utils.browser;

import com.dornevik.wxd.web.JsBridgeRegistry;
import com.dornevik.wxd.web.api.ActionHandler;

/**
 * The JS bridge handed to BrowserActivity2.configureClient: each action added is registered with
 * the app's bridge registry under its action name, so the pages can call it.
 */
public class JsBridge {

    public JsBridge addAction(ActionHandler action) {
        JsBridgeRegistry.getInstance().registerAction(action.getActionName(), action);
        return this;
    }
}
