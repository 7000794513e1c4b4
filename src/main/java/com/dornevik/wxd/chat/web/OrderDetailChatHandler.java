/*
 * Opens the native supplier chat with an order card when a web order-detail page asks to contact
 * the supplier. handleAction reads the order number and the supplier kdt id, using empty strings
 * for missing values, and openChat fetches the market service's SupplierRepository asynchronously.
 * It then zips the supplier lookup with the order brief request into one Bundle and routes to the
 * chat screen. A failure in either source takes ToastErrorObserver's error path, and nothing
 * opens.
 */
package com.dornevik.wxd.chat.web;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.dornevik.wxd.chat.entity.OrderChatItem;
import com.dornevik.wxd.chat.remote.ChatApi;
import com.dornevik.wxd.chat.remote.response.OrderChatResponse;
import com.dornevik.wxd.common.constant.ChatConstants.ChatType;
import com.dornevik.wxd.common.utils.StringUtils;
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

public class OrderDetailChatHandler implements ActionHandler {
    /**
     * Same action name as the goods and homepage handlers; this handler claims only the
     * orderDetail source.
     */
    @Override
    public String getActionName() {
        return "gotoNative";
    }

    @Override
    public boolean handleAction(WebPage page, String params) {
        JsonObject object = JsonUtils.parse(params);
        boolean handled = false;
        if (object != null) {
            String act = JsonUtils.getString(object, "page", null);
            if ("contactSupplier".equals(act)) {
                String from = JsonUtils.getString(object, "contactSupplierFrom", null);
                if ("orderDetail".equals(from)) {
                    // Missing keys fall back to empty strings rather than throwing, so an absent
                    // order_no is still sent as an empty buyer_order_no query.
                    String orderNo = JsonUtils.getString(object, "order_no", "");
                    String supplierKdtId = JsonUtils.getString(object, "supplier_kdt_id", "");
                    openChat(page.getContext(), orderNo, supplierKdtId);
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * The zip starts only after the market service has been delivered to the callback.
     */
    private void openChat(final Context context, final String orderNo, final String supplierKdtId) {
        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.market.api.MarketService", new ServiceCallback<SupplierRepository>() {
            @Override
            protected void onServiceFetched(SupplierRepository service) {
                // Argument order matters: zip passes the supplier first and the order item second,
                // which matches the parameter order of the BiFunction.
                Observable.zip(service.getSupplier(context, supplierKdtId),
                        fetchOrderChatItem(context, orderNo, supplierKdtId),
                        new BiFunction<SupplierItem, OrderChatItem, Bundle>() {
                            @Override
                            public Bundle apply(SupplierItem supplierItem, OrderChatItem orderChatItem) throws Exception {
                                Bundle bundle = new Bundle();

                                bundle.putSerializable("is_from", ChatType.ORDER_DETAIL);

                                // Both items are dereferenced without null checks, so each source
                                // must deliver a non-null item for the bundle to be built.
                                bundle.putString("order_supplier_name", orderChatItem.customerName);
                                bundle.putString("order_num", orderChatItem.orderNo);
                                bundle.putString("order_total_price", orderChatItem.realPay);
                                bundle.putString("order_product_count", orderChatItem.goodsNum);
                                bundle.putString("order_url", orderChatItem.orderUrl);

                                // The kdt id is added only when StringUtils.isEmpty reports it
                                // non-empty, so the empty default from handleAction leaves kdt_id
                                // out of the bundle.
                                if (!StringUtils.isEmpty(supplierKdtId)) {
                                    bundle.putString("kdt_id", supplierKdtId);
                                }

                                // Unlike the goods handler, this handler adds no supplier_name
                                // key.
                                bundle.putString("supplier_home_page", supplierItem.homepage);
                                bundle.putString("supplier_more_contact", supplierItem.homepageContact);
                                return bundle;
                            }
                        }).subscribe(new ToastErrorObserver(context) {
                    // Casts the untyped emission back to the zipped Bundle and routes to the same
                    // chat path as the other handlers.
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

    /**
     * Unwraps the order brief from its response wrapper after ResponseTransformer is applied, in
     * the same way as the goods request.
     */
    private Observable<OrderChatItem> fetchOrderChatItem(Context context, String orderNo, String supplierKdtId) {
        return ServiceProvider.create(ChatApi.class)
                .fetchOrderItemBrief(orderNo, supplierKdtId)
                .compose(new ResponseTransformer<>(context))
                .map(new Function<OrderChatResponse, OrderChatItem>() {
                    @Override
                    public OrderChatItem apply(OrderChatResponse orderChatResponse) throws Exception {
                        return orderChatResponse.orderChatItem;
                    }
                });
    }

}
