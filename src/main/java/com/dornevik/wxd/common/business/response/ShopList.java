package com.dornevik.wxd.common.business.response;

import android.support.annotation.Keep;

import com.dornevik.wxd.common.coreentity.ShopItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of wxd.shops.get: the shops of the signed-in account.
 */
@Keep
public class ShopList implements Serializable {

    @SerializedName("shops")
    public List<ShopItem> shopList;
}
