/*
 * Handles contactSupplier requests from a web goods-detail page by opening the native supplier
 * chat with a product card. handleAction parses the JSON params and, for the goodsDetail source,
 * calls openChat, which first obtains the market module's SupplierRepository asynchronously. Once
 * the repository arrives, the goods brief request and the supplier lookup run together through
 * Observable.zip. Their results are merged into one Bundle, and the chat route is opened with it.
 * If either source fails, the error reaches ToastErrorObserver instead of onNext, so no navigation
 * happens.
 */
package com.dornevik.wxd.chat.web;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.dornevik.wxd.chat.api.entity.GoodsChatItem;
import com.dornevik.wxd.chat.remote.ChatApi;
import com.dornevik.wxd.chat.remote.response.GoodsChatResponse;
import com.dornevik.wxd.common.constant.ChatConstants.ChatType;
import com.dornevik.wxd.market.api.SupplierRepository;
import com.dornevik.wxd.market.api.entity.SupplierItem;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.json.JsonUtils;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.error.observer.ToastErrorObserver;
import com.youzan.mobile.remote.error.transform.ResponseTransformer;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class GoodsDetailChatHandler implements ActionHandler {
    /**
     * Shares the gotoNative name with the order and homepage handlers; the page and
     * contactSupplierFrom fields decide which of them acts.
     */
    @Override
    public String getActionName() {
        return "gotoNative";
    }

    /**
     * Returns true only when page is contactSupplier and the source is goodsDetail; params that
     * fail to parse, other pages and other sources all return false with no side effects.
     */
    @Override
    public boolean handleAction(WebPage page, String params) {
        JsonObject object = JsonUtils.parse(params);
        boolean handled = false;
        if (object != null) {
            String act = JsonUtils.getString(object, "page", null);
            if ("contactSupplier".equals(act)) {
                String from = JsonUtils.getString(object, "contactSupplierFrom", null);
                if ("goodsDetail".equals(from)) {
                    // Unlike the defaulted lookups above, these read the keys directly, so params
                    // must carry alias and supplier_kdt_id as JSON primitives.
                    String alias = object.get("alias").getAsString();
                    String supplierKdtId = object.get("supplier_kdt_id").getAsString();
                    openChat(page.getContext(), alias, supplierKdtId);
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Builds the brief request for one product; after ResponseTransformer is applied with the
     * context, map unwraps the GoodsChatItem from its response wrapper.
     */
    private Observable<GoodsChatItem> fetchGoodsChatItem(Context context, String alias, String supplierKdtId) {
        return ServiceProvider.create(ChatApi.class)
                .fetchGoodsItemBrief(alias, supplierKdtId)
                .compose(new ResponseTransformer<>(context))
                .map(new Function<GoodsChatResponse, GoodsChatItem>() {
                    @Override
                    public GoodsChatItem apply(GoodsChatResponse goodsChatResponse) throws Exception {
                        return goodsChatResponse.goodsChatItem;
                    }
                });
    }

    /**
     * Nothing is requested until the market service is fetched; all the work below runs inside
     * that callback, so the repository exists before getSupplier is called.
     */
    private void openChat(final Context context, final String alias, final String supplierKdtId) {
        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.market.api.MarketService", new ServiceCallback<SupplierRepository>() {
            @Override
            protected void onServiceFetched(SupplierRepository service) {
                // zip emits one Bundle only after both the goods brief and the supplier have
                // emitted, pairing them in order; if either fails, the error ends the stream and
                // onNext never runs.
                Observable.zip(fetchGoodsChatItem(context, alias, supplierKdtId),
                        service.getSupplier(context, supplierKdtId),
                        new BiFunction<GoodsChatItem, SupplierItem, Bundle>() {
                            @Override
                            public Bundle apply(GoodsChatItem goodsChatItem, SupplierItem supplierItem) throws Exception {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("is_from", ChatType.PRODUCT_DETAIL);
                                // Without a goods item the product keys are left out, and the chat
                                // still opens with only the source, kdt id and supplier keys.
                                if (goodsChatItem != null) {
                                    bundle.putString("product_name", goodsChatItem.title);
                                    // Appends two flags to the detail URL, so the URL must already
                                    // carry a query string: one ending in ?alias=a1 becomes
                                    // ?alias=a1&hide_buy_btn=true&dal=true.
                                    bundle.putString("product_url", goodsChatItem.fenxiaoDetailUrl
                                            + "&hide_buy_btn=true&dal=true");
                                    bundle.putString("product_thumb_image_url", goodsChatItem.imageUrl);
                                    bundle.putString("product_cost", goodsChatItem.fxPrice);
                                }

                                // The kdt id comes from the page params, not from the responses,
                                // so it is set even when both items are null.
                                bundle.putString("kdt_id", supplierKdtId);

                                if (supplierItem != null) {
                                    bundle.putString("supplier_home_page", supplierItem.homepage);
                                    bundle.putString("supplier_more_contact", supplierItem.homepageContact);
                                    bundle.putString("supplier_name", supplierItem.teamName);
                                }
                                return bundle;
                            }
                        }).subscribe(new ToastErrorObserver(context) {

                    // The observer is untyped, so the zipped value arrives as Object and is cast
                    // back to the Bundle built above before routing to the supplier chat screen.
                    @Override
                    public void onNext(Object o) {
                        Bundle bundle = (Bundle) o;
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
