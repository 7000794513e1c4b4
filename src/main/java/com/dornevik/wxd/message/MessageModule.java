/*
 * Registers GotoWebviewHandler as an action handler on the WebService, which it fetches
 * asynchronously by class name during install. Every other lifecycle hook is empty.
 */
package com.dornevik.wxd.message;

import com.dornevik.wxd.message.web.GotoWebviewHandler;
import com.dornevik.wxd.web.api.WebService;
import com.youzan.app.core.module.AppModule;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;

public class MessageModule extends AppModule {
    @Override
    protected void initialize() {

    }

    @Override
    protected void install() {
        // Registration happens only when the callback delivers the service, so it may not be in
        // place yet when install returns.
        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService", new ServiceCallback<WebService>() {
            @Override
            protected void onServiceFetched(WebService router) {
                router.registerActionHandler(new GotoWebviewHandler());
            }
        });
    }

    @Override
    protected void uninstall() {

    }

    @Override
    protected void onModuleEnter() {

    }

    @Override
    protected void onModuleExit() {

    }
}
