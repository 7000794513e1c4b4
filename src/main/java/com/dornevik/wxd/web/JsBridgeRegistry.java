/*
 * Collects named JavaScript bridge actions in a process-wide singleton and wires them into a
 * page's bridge manager. registerAction appends handlers under a name in registration order.
 * bindToWebView registers one bridge handler per name on the page's YZBaseWebView, and that bridge
 * handler tries the name's handlers in order until one reports success. A name first registered
 * after a page is bound is not added to that page. An extra handler added under a name that
 * already existed joins the captured list and does reach the page.
 */
package com.dornevik.wxd.web;

import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.log.JsMethodFormatter;
import com.youzan.app.core.log.Logger;
import com.youzan.jsbridge.JsBridgeManager;
import com.youzan.jsbridge.handler.JsMethodCompatHandler;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.x5web.YZBaseWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JsBridgeRegistry {

    /**
     * Maps each action name to its handlers in registration order. The same handler may appear
     * more than once.
     */
    private final Map<String, List<ActionHandler>> actions = new HashMap<>();


    public static JsBridgeRegistry getInstance() {
        return SingletonHolder.instance;
    }

    private JsBridgeRegistry() {
    }

    public void registerAction(String actionName, ActionHandler action) {
        // A null handler, or a null or empty name, throws IllegalArgumentException.
        if (action == null || actionName == null || actionName.isEmpty()) {
            throw new IllegalArgumentException("JsBridgeAction must not be null and has a method name.");
        }
        if (!actions.containsKey(actionName)) {
            actions.put(actionName, new ArrayList<ActionHandler>());
        }
        actions.get(actionName).add(action);
    }

    public void bindToWebView(final WebPage page) {
        // A page whose view is not a YZBaseWebView gets no bindings, and no error is raised.
        if (page.getWebView() instanceof YZBaseWebView) {
            JsBridgeManager manager = ((YZBaseWebView) page.getWebView()).getJsBridgeManager();
            for (Map.Entry<String, List<ActionHandler>> entry : actions.entrySet()) {
                final String name = entry.getKey();
                // The live list is captured, not a copy, so later additions under this name are
                // seen by this bridge handler.
                final List<ActionHandler> handlers = entry.getValue();
                manager.registerHandler(new JsMethodCompatHandler() {
                    @Override
                    public String getName() {
                        return name;
                    }

                    @Override
                    public void handle(JsMethodCompat compat) {
                        // The first handler that returns true stops the loop and the call is
                        // logged. Later handlers for the same name never see that call. If no
                        // handler succeeds, nothing is logged.
                        for (ActionHandler action : handlers) {
                            boolean success = action.handleAction(page, compat.getParams());
                            if (success) {
                                Logger.log("JsBridgeManager", "sAction called on:" + JsMethodFormatter.format(compat));
                                break;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * registry.
     */
    private static final class SingletonHolder {
        private static final JsBridgeRegistry instance = new JsBridgeRegistry();
    }
}
