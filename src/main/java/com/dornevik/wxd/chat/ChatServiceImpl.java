/*
 * Launches a chat with a supplier about one product. openSupplierChat first waits for the market
 * service, then fetches the product's chat brief and the supplier's record in parallel. It merges
 * both into a Bundle of navigation extras and opens the supplier chat route with it.
 * fetchGoodsChatItem can also be used on its own, and the class is a lazily created, process-wide
 * singleton.
 */
package com.dornevik.wxd.chat;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.chat.api.SupplierChatLauncher;
import com.dornevik.wxd.chat.api.entity.GoodsChatItem;
import com.dornevik.wxd.chat.remote.ChatApi;
import com.dornevik.wxd.chat.remote.response.GoodsChatResponse;
import com.dornevik.wxd.common.constant.ChatConstants.ChatType;
import com.dornevik.wxd.market.api.SupplierRepository;
import com.dornevik.wxd.market.api.entity.SupplierItem;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.error.observer.ToastErrorObserver;
import com.youzan.mobile.remote.error.transform.ResponseTransformer;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

public class ChatServiceImpl implements SupplierChatLauncher {
    /**
     * Monitor guarding creation of the singleton.
     */
    private static final Object lock = new Object();

    private static ChatServiceImpl instance = null;

    /**
     * Every call takes the lock, so two threads calling for the first time at once still create
     * just one instance; later calls return that same object.
     */
    public static ChatServiceImpl getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ChatServiceImpl();
            }
        }
        return instance;
    }

    /**
     * Requests the product brief for goodsId within shop kdtId, passes the response through a
     * ResponseTransformer bound to context, and unwraps its goodsChatItem field.
     */
    public Observable<GoodsChatItem> fetchGoodsChatItem(Context context, String goodsId, String kdtId) {
        return ServiceProvider.getService(ChatApi.class).fetchGoodsItemBrief(goodsId, kdtId)
                .compose(new ResponseTransformer<GoodsChatResponse>(context))
                .map(new Function<GoodsChatResponse, GoodsChatItem>() {
                    @Override
                    public GoodsChatItem apply(GoodsChatResponse goodsChatResponse) throws Exception {
                        return goodsChatResponse.goodsChatItem;
                    }
                });
    }

    @Override
    public void openSupplierChat(final Context context, final String goodsId, final String kdtId) {
        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.market.api.MarketService", new ServiceCallback<SupplierRepository>() {
            @Override
            protected void onServiceFetched(SupplierRepository service) {

                // zip emits only after both sources have emitted, pairing their first items; if
                // either one errors, the error goes to the observer below and no page opens.
                Observable.zip(fetchGoodsChatItem(context, goodsId, kdtId),
                        service.getSupplier(context, kdtId),
                        new BiFunction<GoodsChatItem, SupplierItem, Bundle>() {
                            @Override
                            public Bundle apply(GoodsChatItem goodsChatItem, SupplierItem supplierItem) throws Exception {

                                final Bundle bundle = new Bundle();
                                // Marks the chat as opened from a product detail page; kdt_id is
                                // set even when either item is null.
                                bundle.putSerializable("is_from", ChatType.PRODUCT_DETAIL);
                                if (goodsChatItem != null) {
                                    bundle.putString("product_name", goodsChatItem.title);
                                    // The suffix is joined with '&', so the detail URL is expected
                                    // to already carry a query: "detail?id=1" becomes
                                    // "detail?id=1&hide_buy_btn=true&dal=true".
                                    bundle.putString("product_url", goodsChatItem.fenxiaoDetailUrl + "&hide_buy_btn=true&dal=true");
                                    bundle.putString("product_thumb_image_url", goodsChatItem.imageUrl);
                                    bundle.putString("product_cost", goodsChatItem.fxPrice);
                                }
                                bundle.putString("kdt_id", kdtId);
                                if (supplierItem != null) {
                                    bundle.putString("supplier_home_page", supplierItem.homepage);
                                    bundle.putString("supplier_more_contact", supplierItem.homepageContact);
                                    bundle.putString("supplier_name", supplierItem.teamName);
                                }
                                return bundle;
                            }
                        }).subscribe(new ToastErrorObserver(context) {
                    @Override
                    public void onNext(Object o) {
                        // The zipped value arrives typed as Object because the observer is
                        // untyped, but it is the Bundle built above.
                        openChatPage((Bundle) o);
                    }

                    public void openChatPage(Bundle bundle) {
                        // Navigation uses the captured context, so the route opens from the same
                        // screen that asked for the chat.
                        ARouter.getInstance()
                                .build("/chat/distributor/supplier/chat")
                                .with(bundle)
                                .navigation(context);
                    }
                });
            }
        });
    }
}
