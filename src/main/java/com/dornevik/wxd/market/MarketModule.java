/*
 * Plugs the market feature into the app's module system. When the module manager calls install, it
 * registers four activities. It also publishes MarketService under its full class name, with a
 * fetcher that hands back the shared MarketServiceImpl singleton. Finally it asks asynchronously
 * for WebService so it can add three navigation action handlers once that service is available.
 * The remaining lifecycle hooks and configure have empty bodies.
 */
package com.dornevik.wxd.market;

import com.dornevik.wxd.market.api.MarketService;
import com.dornevik.wxd.market.navigation.GotoNativeHandler;
import com.dornevik.wxd.market.navigation.GotoWebviewHandler;
import com.dornevik.wxd.market.navigation.SupplierHomepageHandler;
import com.dornevik.wxd.market.ui.DistributionGoodsWebActivity;
import com.dornevik.wxd.market.ui.GoodsFilterActivity;
import com.dornevik.wxd.market.ui.ShopkeeperTalkActivity;
import com.dornevik.wxd.market.ui.TrendSupplierActivity;
import com.dornevik.wxd.web.api.WebService;
import com.youzan.app.core.module.AppModule;
import com.youzan.app.core.module.CachedServiceFetcher;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;
import com.youzan.app.core.module.ServiceNotFoundException;

public class MarketModule extends AppModule {

    @Override
    protected void initialize() {

    }

    @Override
    protected void install() {
        registerActivity(DistributionGoodsWebActivity.class);
        registerActivity(GoodsFilterActivity.class);
        registerActivity(ShopkeeperTalkActivity.class);
        registerActivity(TrendSupplierActivity.class);

        // The key string is the fully qualified MarketService name, and other modules look the
        // service up by it. createService returns the singleton rather than a new object, so all
        // callers share the saved-goods state kept in MarketServiceImpl.
        registerService("com.dornevik.wxd.market.api.MarketService", MarketService.class, new CachedServiceFetcher() {
            @Override
            public MarketService createService(
                    ModuleManager moduleManager) throws ServiceNotFoundException {
                return MarketServiceImpl.getInstance();
            }
        });

        // 向 WebService 注册 Market 模块的页面跳转处理
        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService", new ServiceCallback<WebService>() {
            @Override
            protected void onServiceFetched(WebService webService) {
                // These handlers are added only when the WebService callback runs, and install
                // does not wait for it, so they may be absent for a while after install returns.
                webService.registerActionHandler(new GotoNativeHandler());
                webService.registerActionHandler(new GotoWebviewHandler());
                webService.registerActionHandler(new SupplierHomepageHandler());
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

    public static void configure(boolean enable) {

    }

}
