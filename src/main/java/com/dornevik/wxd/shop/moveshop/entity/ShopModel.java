/*
 * Shop name and logo URL returned by the getShop endpoint.
 */
package com.dornevik.wxd.shop.moveshop.entity;

import android.support.annotation.Keep;

/**
 * 店铺模型类
 */
@Keep
public class ShopModel {
    public String name;
    public String logo;
}
