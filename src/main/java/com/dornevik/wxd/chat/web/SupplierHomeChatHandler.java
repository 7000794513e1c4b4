/*
 * Opens the native supplier chat from a web supplier homepage. handleAction claims contactSupplier
 * requests whose source is supplierHomepage, and openChat fetches the market service's
 * SupplierRepository asynchronously. It then subscribes to a single supplier lookup. No product or
 * order request is made, so the bundle carries only the source type, the kdt id and the supplier's
 * homepage and contact links.
 */
package com.dornevik.wxd.chat.web;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.dornevik.wxd.common.constant.ChatConstants.ChatType;
import com.dornevik.wxd.market.api.SupplierRepository;
import com.dornevik.wxd.market.api.entity.SupplierItem;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.json.JsonUtils;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;
import com.youzan.mobile.remote.error.observer.ToastErrorObserver;

public class SupplierHomeChatHandler implements ActionHandler {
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
                if ("supplierHomepage".equals(from)) {
                    // The key is read directly, so params must include supplier_kdt_id as a JSON
                    // primitive.
                    String supplierKdtId = object.get("supplier_kdt_id").getAsString();
                    openChat(page.getContext(), supplierKdtId);
                    handled = true;
                }
            }
        }
        return handled;
    }

    private void openChat(final Context context, final String supplierKdtId) {
        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.market.api.MarketService", new ServiceCallback<SupplierRepository>() {
            @Override
            protected void onServiceFetched(SupplierRepository service) {
                // Only the supplier lookup is needed, so no zip is used; errors take
                // ToastErrorObserver's error path and skip onNext.
                service.getSupplier(context, supplierKdtId)
                        .subscribe(new ToastErrorObserver(context) {
                            @Override
                            public void onNext(Object o) {
                                SupplierItem supplierItem = (SupplierItem) o;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("is_from",
                                        ChatType.SUPPLIER_HOME_PAGE);
                                bundle.putString("kdt_id", supplierKdtId);
                                // Navigation happens only inside this check: a null supplier
                                // leaves the bundle unused and no chat opens, unlike the goods
                                // handler, which opens the chat with partial data.
                                if (supplierItem != null) {
                                    bundle.putString("supplier_home_page", supplierItem.homepage);
                                    bundle.putString("supplier_more_contact", supplierItem.homepageContact);
                                    ARouter.getInstance()
                                            .build("/chat/distributor/supplier/chat")
                                            .with(bundle)
                                            .navigation(context);
                                }
                            }
                        });
            }
        });
    }
}
