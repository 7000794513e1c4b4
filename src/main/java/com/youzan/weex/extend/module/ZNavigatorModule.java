package com.youzan.weex.extend.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.weex.annotation.JSMethod;

/**
 * "znavigator": opens a url with the app's handler for it, or closes the page.
 */
public class ZNavigatorModule extends ZWXModule {

    @JSMethod(uiThread = true)
    public void push(String url) {
        Context context = mWXSDKInstance != null ? mWXSDKInstance.getContext() : null;
        if (context == null || url == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setPackage(context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    @JSMethod(uiThread = true)
    public void pop() {
        Context context = mWXSDKInstance != null ? mWXSDKInstance.getContext() : null;
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
