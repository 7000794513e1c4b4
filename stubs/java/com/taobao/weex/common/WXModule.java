// Plain stand-in for the Weex SDK (com.taobao.weex), which is not served: only the members the app
// calls, so its modules and components register and its host screen opens. It renders nothing.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityDestroy() {
    }
}
