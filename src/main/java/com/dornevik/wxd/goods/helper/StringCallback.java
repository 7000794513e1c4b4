package com.dornevik.wxd.goods.helper;

/**
 * Hands one string value back to the caller.
 */
public interface StringCallback {
    void onValue(String value);
}
