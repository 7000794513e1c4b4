package com.dornevik.wxd;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.coreentity.ShopItem;
import com.dornevik.wxd.common.session.ShopSession;

/**
 * Stores the current shop the main screen loaded.
 */
class ShopInfoLoadListener extends ApiCallback<ShopItem> {
    private final TabMainActivity activity;

    ShopInfoLoadListener(TabMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onData(ShopItem shop, int code) {
        if (shop != null) {
            ShopSession.getInstance().setShop(shop);
        }
    }
}
