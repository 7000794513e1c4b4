/*
 * Callback that receives a context and a Weex JS callback; SdkStore holds one for WeChat binding.
 */
package com.youzan.mobile.assetsphonesdk.callback;

import android.content.Context;

import com.taobao.weex.bridge.JSCallback;

public interface WeexCallback {

    void handle(Context activityContext, JSCallback callback);

}
