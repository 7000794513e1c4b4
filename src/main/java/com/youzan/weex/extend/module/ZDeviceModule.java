package com.youzan.weex.extend.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.weex.util.DeviceId;

/**
 * "yz-device": gives the page this device's id.
 */
public class ZDeviceModule extends ZWXModule {

    @JSMethod(uiThread = false)
    public void getDeviceId(JSCallback callback) {
        if (callback != null && mWXSDKInstance != null) {
            callback.invoke(String.valueOf(DeviceId.getDeviceId(mWXSDKInstance.getContext())));
        }
    }
}
