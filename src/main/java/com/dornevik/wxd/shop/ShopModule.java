/*
 * Holds the shop module's static entry points: it registers two web action handlers when the
 * module is installed, opens other screens through ARouter routes, and reads result lists out of
 * returned Intents. The selection helpers work in pairs: startGoodsSelect or startCategorySelect
 * launch a screen for a result, and the caller later reads that result Intent with
 * getSelectedGoods or getProductTags. Logout clears stored user data, posts a finish event on the
 * default EventBus, and then opens the login route. The lifecycle overrides other than install are
 * empty.
 */
package com.dornevik.wxd.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.holder.FinishEvent;
import com.dornevik.wxd.common.im.ImManager;
import com.dornevik.wxd.common.proxy.helper.LogoutHelper;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.shop.bridge.GoodsInfoDataHandler;
import com.dornevik.wxd.shop.bridge.ShareDataHandler;
import com.dornevik.wxd.web.api.WebRouter;
import com.youzan.app.core.module.AppModule;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class ShopModule extends AppModule {

    public static boolean enabled = false;

    public static String getFeatureUrl() {
        return "https://wap.mall.example/v2/feature/lj9m4qf0?feature_type=nohead_footer";
    }

    public static String getWechatAppId() {
        return "WECHAT_APP_ID_PLACEHOLDER";
    }

    public static String getAppToken() {
        return UserInfoStore.getInstance().getCountryCode();
    }

    @Override
    protected void install() {
        // The handlers are registered inside the callback, only after the web service has been
        // fetched, and not while install itself runs.
        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService", new ServiceCallback<WebRouter>() {
            @Override
            protected void onServiceFetched(WebRouter routerService) {
                // register all handlers
                routerService.registerActionHandler(new ShareDataHandler());
                routerService.registerActionHandler(new GoodsInfoDataHandler());
            }
        });
    }

    @Override
    protected void initialize() {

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

    /**
     * Starts the picker for a result, so the selection comes back to this activity's
     * onActivityResult with the same requestCode; read it there with getSelectedGoods.
     */
    public static void startGoodsSelect(Activity context, int requestCode) {
        ARouter.getInstance()
                .build("/goods/select")
                .navigation(context, requestCode);
    }

    public static void startCategorySelect(Activity context, int requestCode) {
        ARouter.getInstance()
                .build("/goods/category/selectnoadd")
                .navigation(context, requestCode);
    }

    /**
     * Reads the list stored under the key the goods picker is expected to write; Intent returns
     * null when that extra is absent, so callers must handle null.
     */
    public static ArrayList<FenXiaoGoodsItem> getSelectedGoods(Intent data) {
        return data.getParcelableArrayListExtra("selected_goods_list_extra");
    }

    /**
     * Works like getSelectedGoods but reads the tag list key instead.
     */
    public static ArrayList<GoodsTagItem> getProductTags(Intent data) {
        return data.getParcelableArrayListExtra("product_tag_choose_extra");
    }

    /**
     * Clears the activities above an existing main screen instead of stacking a new one on top.
     */
    public static void openMain(Context context) {
        ARouter.getInstance()
                .build("/app/main")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(context);
    }

    /**
     * Uses the same route and flag as openMain but also passes create_tab_main as false, so the
     * main screen can tell it should not rebuild its tabs.
     */
    public static void openMainTab(Activity context) {
        ARouter.getInstance()
                .build("/app/main")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withBoolean("create_tab_main", false)
                .navigation(context);
    }

    /**
     * The shop list is closing: the main screen comes back to the front without recreating its
     * tabs.
     */
    public static void onShopListClosed(Activity context) {
        openMainTab(context);
    }

    /**
     * Only disconnects the IM connection; logout uses LogoutHelper.clearUserData for the full
     * cleanup.
     */
    public static void clearUserData() {
        ImManager.disconnect();
    }

    /**
     * The order matters: stored data is cleared first, the finish event then asks the main tab
     * screen to close, and only after that is the login screen opened.
     */
    public static void logout(Activity context){
        LogoutHelper.clearUserData(BaseApplication.getCurrentApplication());
        EventBus.getDefault().post(new FinishEvent("finish_tabmain"));
        ARouter.getInstance()
                .build( "/account/login")
                .navigation(context);
    }
}
