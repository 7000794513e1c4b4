package com.dornevik.wxd.common.session;

import com.dornevik.wxd.common.coreentity.ShopItem;

/**
 * The current shop's values that sharing needs, read from {@link ShopSession}.
 */
public class ShareSession {

    private static final ShareSession INSTANCE = new ShareSession();

    public static ShareSession getInstance() {
        return INSTANCE;
    }

    public String getKdtId() {
        return ShopSession.getInstance().getKdtId();
    }

    public String getLogoUrl() {
        return ShopSession.getInstance().getLogoUrl();
    }

    /**
     * The supplier's account information is shown only when the shop makes it public
     * (union_account "1").
     */
    public boolean isSupplierInfoHidden() {
        ShopItem item = ShopSession.getInstance().getShopItem();
        return item == null || !"1".equals(item.union_account);
    }
}
