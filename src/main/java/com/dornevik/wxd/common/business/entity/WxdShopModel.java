/*
 * Exposes two static feature switches that are read from the current ShopSession's shop config.
 */
package com.dornevik.wxd.common.business.entity;

import android.support.annotation.Keep;

import com.dornevik.wxd.common.session.ShopSession;

/**
 * 小微店模块
 */
@Keep
public class WxdShopModel {

    /**
     * 拓展开关
     */
    public static boolean isShowMarket() {
        // The market entry is shown by default, and only a loaded shop config can hide it.
        boolean isShowMarket = true;
        if (ShopSession.getInstance().hasShopConfig()) { // 拓展显示拉新开关控制结果
            isShowMarket = ShopSession.getInstance().isMarketVisible();
        }
        return isShowMarket;
    }

    public static boolean isShowEnterprise() {
        // Unlike isShowMarket, the enterprise entry stays hidden until a shop config exists and
        // does not mark it hidden.
        return ShopSession.getInstance().hasShopConfig() && !ShopSession.getInstance().isEnterpriseHidden();
    }
}
