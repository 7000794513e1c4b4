/*
 * Holds a plain key and value string pair. Both fields are public, so they can change after
 * construction.
 */
package com.dornevik.wxd.market.entity;

import android.support.annotation.Keep;

@Keep
public class GoodsSearchPairItem {

    public String key;

    public String value;

    public GoodsSearchPairItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
