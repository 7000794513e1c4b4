package com.youzan.weex.extend.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.weex.util.StorageManager;

/**
 * "yz-paramStorage": keeps string values for the pages across page loads.
 */
public class ZParamStorageModule extends ZWXModule {

    private static final String CACHE_NAME = "weex_param_storage";

    @JSMethod(uiThread = false)
    public void setItem(String key, String value) {
        StorageManager.putString(CACHE_NAME, key, value);
    }

    @JSMethod(uiThread = false)
    public void getItem(String key, JSCallback callback) {
        if (callback != null) {
            callback.invoke(StorageManager.getString(CACHE_NAME, key, ""));
        }
    }
}
