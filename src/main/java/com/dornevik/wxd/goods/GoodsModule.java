/*
 * Plugs the goods screens and services into the app's module framework. install registers the
 * goods activities and exposes FenXiaoGoodsRepository under a service name string. It also fetches
 * the web router service asynchronously to attach a native-navigation action handler and a share
 * result handler. The other lifecycle hooks do nothing.
 */
package com.dornevik.wxd.goods;

import android.app.Activity;

import com.dornevik.wxd.market.navigation.GotoNativeHandler;
import com.dornevik.wxd.goods.handler.GoodsShareResultHandler;
import com.dornevik.wxd.goods.ui.AddGoodsActivity;
import com.dornevik.wxd.goods.ui.CategoryProductActivity;
import com.dornevik.wxd.goods.ui.CategoryProductChooseActivity;
import com.dornevik.wxd.goods.ui.ProductCategoryChooseActivity;
import com.dornevik.wxd.goods.ui.ProductCategoryEditActivity;
import com.dornevik.wxd.goods.ui.ProductCategorySelectActivity;
import com.dornevik.wxd.goods.ui.ProductManagePopupActivity;
import com.dornevik.wxd.goods.ui.ProductManagementActivity;
import com.dornevik.wxd.goods.ui.ProductManagementItemDetailActivity;
import com.dornevik.wxd.goods.ui.ProductManagementItemEditActivity;
import com.dornevik.wxd.goods.ui.ProductManagementSearchActivity;
import com.dornevik.wxd.goods.ui.ProductSelectActivity;
import com.dornevik.wxd.goods.ui.editor.RichEditorActivity;
import com.dornevik.wxd.web.api.WebRouter;
import com.youzan.app.core.module.AppModule;
import com.youzan.app.core.module.CachedServiceFetcher;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;
import com.youzan.app.core.module.ServiceNotFoundException;

public class GoodsModule extends AppModule {

    @Override
    protected void initialize() {

    }

    @Override
    protected void install() {
        // Each screen is registered with the module so the framework knows these activities belong
        // to it.
        registerActivity(RichEditorActivity.class);
        registerActivity(AddGoodsActivity.class);
        registerActivity(ProductManagementSearchActivity.class);
        registerActivity(ProductCategorySelectActivity.class);
        registerActivity(ProductSelectActivity.class);
        registerActivity(ProductCategoryEditActivity.class);
        registerActivity(ProductCategoryChooseActivity.class);
        registerActivity(CategoryProductActivity.class);
        registerActivity(CategoryProductChooseActivity.class);

        registerActivity(ProductManagementItemDetailActivity.class);
        registerActivity(ProductManagementItemEditActivity.class);
        registerActivity(ProductManagePopupActivity.class);
        registerActivity(ProductManagementActivity.class);

        //服务注册
        registerService(
                "com.dornevik.wxd.goods.api.entity.GoodsService",
                FenXiaoGoodsRepository.class,
                new CachedServiceFetcher() {

                    @Override
                    public FenXiaoGoodsRepository createService(ModuleManager moduleManager) throws ServiceNotFoundException {
                        return FenXiaoGoodsRepository.getInstance();
                    }

                }
        );

        // The web service arrives through a callback, so both handlers are attached only when it
        // runs, not necessarily by the time install returns.
        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService", new ServiceCallback<WebRouter>() {
            @Override
            protected void onServiceFetched(WebRouter service) {
                service.registerActionHandler(new GotoNativeHandler());
                // GoodsShareResultHandler is bound only to request code 170 with RESULT_OK; other
                // results for that code are not routed to it.
                service.setActivityResultHandler(170, Activity.RESULT_OK, new GoodsShareResultHandler());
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
