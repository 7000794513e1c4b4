package com.youzan.weex.extend.module;

import com.taobao.weex.annotation.JSMethod;

import java.util.Map;

/**
 * "yz-event": lets a page fire a global event on its own instance.
 */
public class ZEventModule extends ZWXModule {

    @JSMethod(uiThread = true)
    public void fireEvent(String name, Map<String, Object> params) {
        if (mWXSDKInstance != null && name != null) {
            mWXSDKInstance.fireGlobalEventCallback(name, params);
        }
    }
}
