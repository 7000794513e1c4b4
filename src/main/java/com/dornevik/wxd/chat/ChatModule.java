/*
 * Plugs the chat feature into the module framework. install registers the two chat activities and
 * registers the chat service under its string name. It also asks for the web service
 * asynchronously and adds three chat action handlers to its router. The remaining lifecycle hooks
 * do nothing.
 */
package com.dornevik.wxd.chat;

import com.dornevik.wxd.chat.ui.DistributorChooseProductActivity;
import com.dornevik.wxd.chat.ui.DistributorSupplierChatActivity;
import com.dornevik.wxd.chat.web.GoodsDetailChatHandler;
import com.dornevik.wxd.chat.web.OrderDetailChatHandler;
import com.dornevik.wxd.chat.web.SupplierHomeChatHandler;
import com.dornevik.wxd.web.api.WebRouter;
import com.youzan.app.core.module.AppModule;
import com.youzan.app.core.module.CachedServiceFetcher;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;
import com.youzan.app.core.module.ServiceNotFoundException;

public class ChatModule extends AppModule {
    @Override
    protected void initialize() {
    }

    @Override
    protected void install() {
        registerActivity(DistributorChooseProductActivity.class);
        registerActivity(DistributorSupplierChatActivity.class);

        // The handlers are added inside this callback, so their registration can happen after
        // install has already returned.
        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService",
                new ServiceCallback<WebRouter>() {
                    @Override
                    protected void onServiceFetched(WebRouter service) {
                        service.registerActionHandler(new GoodsDetailChatHandler());
                        service.registerActionHandler(new OrderDetailChatHandler());
                        service.registerActionHandler(new SupplierHomeChatHandler());
                    }
                });
        // The fetcher hands out the shared ChatServiceImpl singleton, so code that obtains the
        // service by name and code that calls getInstance directly get the same object.
        registerService("com.dornevik.wxd.chat.api.ChatService", ChatServiceImpl.class, new CachedServiceFetcher() {
            @Override
            public Object createService(ModuleManager manager) throws ServiceNotFoundException {
                return createChatService(manager);
            }

            public ChatServiceImpl createChatService(ModuleManager manager) throws ServiceNotFoundException {
                return ChatServiceImpl.getInstance();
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
