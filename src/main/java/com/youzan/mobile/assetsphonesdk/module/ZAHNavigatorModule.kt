/*
 * A Weex native module that lets pages navigate. pushWithParams either passes the parameters to
 * the host's ActivityLauncher or opens HostActivity with type, url and params extras. back closes
 * the current Activity.
 */
package com.youzan.mobile.assetsphonesdk.module

import android.app.Activity
import android.content.Intent
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule
import com.youzan.mobile.assetsphonesdk.AssetsPhoneSdk
import com.youzan.mobile.assetsphonesdk.ui.HostActivity
import java.io.Serializable

class ZAHNavigatorModule : WXModule() {

    @JSMethod
    fun pushWithParams(param: HashMap<String, Any>) {
        // "url" must be present as a String even on the launcher path, or the cast throws.
        val url = param["url"] as String
        if (param.containsKey("isWebView") && param["isWebView"] as Boolean) {
            AssetsPhoneSdk.phoneService.launch((mWXSDKInstance.context) as Activity, param)
        } else {
            val intent = Intent(mWXSDKInstance.context, HostActivity::class.java)
            // The ending picks how HostActivity loads it: "pages/list.js" is a template, anything
            // else a URL.
            if (url.endsWith(".js"))
                intent.putExtra("type", "js")
            else intent.putExtra("type", "h5")
            intent.putExtra("url", url)
            // The whole map, "url" included, travels as a HashMap, which HostActivity casts back.
            intent.putExtra("params", param as Serializable)
            mWXSDKInstance.context.startActivity(intent)
        }
    }

    @JSMethod(uiThread = true)
    fun back() {
        val context = mWXSDKInstance.context
        // A page whose context isn't an Activity gets no effect.
        if (context is Activity) {
            context.finish()
        }
    }
}
