package com.dornevik.wxd.common.account;

import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.session.UserSession;

/**
 * Ids of the current shop and its admin, as strings ("0" when unknown).
 */
public class ShopInfoManager {

    private static final ShopInfoManager INSTANCE = new ShopInfoManager();

    public static ShopInfoManager getInstance() {
        return INSTANCE;
    }

    public String getKdtId() {
        String kdtId = ShopSession.getInstance().getKdtId();
        return kdtId == null || kdtId.length() == 0 ? "0" : kdtId;
    }

    public String getAdminId() {
        return String.valueOf(UserSession.getAdminId());
    }
}
