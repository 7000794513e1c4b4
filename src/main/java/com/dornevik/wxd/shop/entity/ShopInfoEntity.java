/*
 * Pairs a StoreInfoItem with a list of ServerActionModel entries through plain getters and
 * setters. Either value is null until it is set.
 */
package com.dornevik.wxd.shop.entity;

import android.support.annotation.Keep;

import com.dornevik.wxd.common.business.entity.ServerActionModel;

import java.util.List;

@Keep
public class ShopInfoEntity {
    private StoreInfoItem shop;
    private List<ServerActionModel> menu;

    public StoreInfoItem getShop() {
        return shop;
    }

    public void setShop(StoreInfoItem shop) {
        this.shop = shop;
    }

    public List<ServerActionModel> getMenu() {
        return menu;
    }

    public void setMenu(List<ServerActionModel> menu) {
        this.menu = menu;
    }
}
