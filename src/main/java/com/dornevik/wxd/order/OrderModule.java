/*
 * Registers the order feature with the module framework. install() declares six activities and
 * exposes OrderApiImpl under the order service's string key. It also asks, asynchronously, for the
 * web service and adds two JS bridge handlers to it. The other lifecycle hooks are empty. Other
 * modules reach orders through the service key rather than by class.
 */
package com.dornevik.wxd.order;

import com.dornevik.wxd.order.jsbridge.OrderDetailJsHandler;
import com.dornevik.wxd.order.jsbridge.PutDataJsHandler;
import com.dornevik.wxd.order.ui.CustomerOrderActivity;
import com.dornevik.wxd.order.ui.OrderDetailActivity;
import com.dornevik.wxd.order.ui.OrderGoodsDetailActivity;
import com.dornevik.wxd.order.ui.OrderManageActivity;
import com.dornevik.wxd.order.ui.OrderManagementSearchActivity;
import com.dornevik.wxd.order.ui.SendGoodsActivity;
import com.dornevik.wxd.web.api.WebService;
import com.youzan.app.core.module.AppModule;
import com.youzan.app.core.module.CachedServiceFetcher;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;
import com.youzan.app.core.module.ServiceNotFoundException;

public class OrderModule extends AppModule {

    @Override
    protected void initialize() {

    }

    @Override
    protected void uninstall() {

    }

    @Override
    protected void install() {
        registerActivity(OrderManageActivity.class);
        registerActivity(OrderDetailActivity.class);
        registerActivity(SendGoodsActivity.class);
        registerActivity(CustomerOrderActivity.class);
        registerActivity(OrderGoodsDetailActivity.class);
        registerActivity(OrderManagementSearchActivity.class);
        // Callers must look the service up by exactly this string. The fetcher returns the shared
        // OrderApiImpl singleton rather than building a new one.
        registerService("com.dornevik.wxd.order.api.OrderService", OrderApiImpl.class, new CachedServiceFetcher() {
            @Override
            public OrderApiImpl createService(ModuleManager applicationContext) throws ServiceNotFoundException {
                return OrderApiImpl.getInstance();
            }
        });
        // The handlers are added in a callback, so registration completes only when the web
        // service is fetched, which may be after install() returns. Until then, web pages cannot
        // reach these two actions.
        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService", new ServiceCallback<WebService>() {
            @Override
            protected void onServiceFetched(WebService service) {
                service.registerActionHandler(new OrderDetailJsHandler());
                service.registerActionHandler(new PutDataJsHandler());
            }
        });
    }

    @Override
    protected void onModuleEnter() {
    }

    @Override
    protected void onModuleExit() {

    }
}
