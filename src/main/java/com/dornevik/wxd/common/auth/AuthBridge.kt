/*
 * Connects the IM client and a third-party assets SDK at startup, opens that SDK's assets page,
 * and runs a WeChat authorization on the page's behalf. init sets the IM listeners, then starts
 * the SDK with the access token and shop ids, passing WebPageLauncher so SDK web pages open with
 * the token appended. openAssetsPage installs AssetsJsCallback on the store; when the page
 * requests WeChat, startWeChatAuth registers a WechatAuthHelper on EventBus and sends a SendAuth
 * request. AuthCallback turns the WXUserInfo it receives into the reply for the page's JSCallback,
 * and authHelper carries the live helper from one authorization to the next.
 */
package com.dornevik.wxd.common.auth

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.dornevik.imsdk.CommunicationClient
import com.dornevik.imsdk.callback2.BooleanListener
import com.dornevik.wxd.common.account.ShopInfoManager
import com.dornevik.wxd.common.account.WxdAccountManager
import com.dornevik.wxd.common.coreentity.UserInfoStore as UserInfo
import com.dornevik.wxd.common.im.listener.ConnectionStateDispatcher
import com.dornevik.wxd.common.im.listener.MessageDispatcher
import com.dornevik.wxd.common.utils.StringUtils
import com.dornevik.wxd.common.utils.ToastUtils
import com.dornevik.wxd.common.wechat.entity.WXUserInfo
import com.dornevik.wxd.common.webrouter.WebRouter
import com.dornevik.wxd.web.api.entity.WebConfig
import com.taobao.weex.bridge.JSCallback
import com.tencent.mm.sdk.modelmsg.SendAuth
import com.tencent.mm.sdk.openapi.WXAPIFactory
import com.youzan.mobile.assetsphonesdk.ActivityLauncher
import com.youzan.mobile.assetsphonesdk.AssetsPhoneSdk
import com.youzan.mobile.assetsphonesdk.callback.WeexCallback
import com.youzan.mobile.assetsphonesdk.finance.SdkStore as WithdrawManager
import com.youzan.weex.WeexDebugger
import org.greenrobot.eventbus.EventBus

object AuthBridge {

    interface AuthListener {
        /**
         * Only AuthCallback implements this here, and it ignores eventCode and uses info alone.
         */
        fun onResult(info: WXUserInfo?, eventCode: Int)
    }

    private object WebPageLauncher : ActivityLauncher {
        /**
         * Opens nothing when extraData is null; otherwise it expects a String under "url", and a
         * missing entry makes the cast throw.
         */
        override fun launch(activity: Activity, extraData: HashMap<String, Any>?) {
            if (extraData != null) {
                val url = extraData["url"] as String
                val token = WxdAccountManager.getAccessToken()
                val urlWithToken = appendQueryParam(url, "access_token", token)
                // The verification result page replaces the current page instead of stacking a new one
                if (url.contains("https://renzheng.vendor.example/online/wap/result")) {
                    WebRouter.replaceWebConfig(activity,
                            WebConfig.forUrl(urlWithToken).setCanRefresh(false))
                } else {
                    WebRouter.openWebConfig(activity,
                            WebConfig.forUrl(urlWithToken).setCanRefresh(false))
                }
            }
        }
    }

    fun init(application: Application): Boolean {
        return try {
            // The app's IM dispatchers take effect once the service is connected.
            CommunicationClient.getInstance().setStateListener(BooleanListener {
                CommunicationClient.getInstance().setListener(ConnectionStateDispatcher.getInstance())
                CommunicationClient.getInstance().setErrorListener(MessageDispatcher.getInstance())
            })
            CommunicationClient.getInstance().init(application)
            WeexDebugger.setDebugEnabled(false)
            val token = WxdAccountManager.getAccessToken()
            val kdtId = ShopInfoManager.getInstance().kdtId
            val adminId = ShopInfoManager.getInstance().adminId
            // Ids of "0" mean there is no shop or admin yet, so the SDK is left uninitialized and
            // the method returns false before any parsing.
            if ("0" == kdtId || "0" == adminId) {
                Log.i("ZanAssetsPhone", String.format("not init...(Kdtid:%s,AdminID %s)",
                    ShopInfoManager.getInstance().kdtId,
                    ShopInfoManager.getInstance().adminId
                ))
                return false
            }
            // kdtId.toLong() and adminId.toLong() throw on non-numeric ids; the catch below logs
            // this and returns false, as it does for any other exception here.
            AssetsPhoneSdk.init(application, WebPageLauncher, token,
                    "com.youzan.assets.phone", "com.youzan.assets.phone",
                    kdtId.toLong(), adminId.toLong(), UserInfo.getInstance().account,
                    "3")
            WithdrawManager.getInstance()
            true
        } catch (e: Exception) {
            Log.i("ZanAssetsPhone", "ZanAssetsPhone exception..." + e)
            e.printStackTrace()
            false
        }
    }

    /**
     * A null context does nothing, and the callback is not set.
     */
    fun openAssetsPage(context: Context?) {
        if (context != null) {
            val store = WithdrawManager.getInstance()
            // Each call installs a new callback on the same store instance, replacing the previous
            // one.
            store.setWechatCallback(AssetsJsCallback())
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("youzan://zanassets/container"))
            // Restricting the intent to this app's package keeps the custom scheme from resolving
            // to another app.
            intent.setPackage(context.packageName)
            intent.putExtra("type", "h5")
            intent.putExtra("url",
                    "https://weex.vendor.example/weex/ZanAssetsPhone_weex/assets-index.html")
            context.startActivity(intent)
        }
    }

    private class AssetsJsCallback : WeexCallback {
        override fun handle(context: Context, jsCallback: JSCallback) {
            startWeChatAuth(context, jsCallback)
        }
    }

    /**
     * The helper of the last authorization started. One whose code never came (cancelled in
     * WeChat) is unregistered when the next one starts; it holds only the application context.
     */
    private var authHelper: WechatAuthHelper? = null

    private fun startWeChatAuth(context: Context, callback: JSCallback) {
        authHelper?.let { EventBus.getDefault().unregister(it) }
        val appContext = context.applicationContext
        // Only the application context is kept, so no Activity outlives its page through the
        // helper or the callback.
        authHelper = WechatAuthHelper(appContext, AuthCallback(callback, appContext))
        // Registering after unregistering the old helper leaves at most one helper on EventBus.
        EventBus.getDefault().register(authHelper)

        val wxAPI = WXAPIFactory.createWXAPI(context,
                "YOUR_WECHAT_APP_ID", false)
        wxAPI.registerApp("YOUR_WECHAT_APP_ID")

        // The snsapi_userinfo scope asks for profile data, and state is always this fixed string.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "4783219048"
        wxAPI.sendReq(req)
    }

    private class AuthCallback internal constructor(
            private val callback: JSCallback, private val context: Context
    ) : AuthListener {
        override fun onResult(info: WXUserInfo?, eventCode: Int) {
            callback.invoke(handleUserInfo(context, info))
        }
    }

    /**
     * Returns the response map only when errmsg passes StringUtils.isEmpty; with an error it shows
     * a toast and returns null, and with null info it returns null without a toast.
     */
    private fun handleUserInfo(context: Context, info: WXUserInfo?): Any? {
        if (info != null) {
            if (StringUtils.isEmpty(info.errmsg)) {
                return toResponseMap(info)
            }
            ToastUtils.show(context, info.errmsg)
        }
        return null
    }

    /**
     * Produces {"response": {nickname, openid, ...}}; errmsg is copied too, although the only
     * caller reaches here only when it passed the emptiness check.
     */
    private fun toResponseMap(info: WXUserInfo): Map<String, Any?> {
        val data = HashMap<String, Any?>()
        data["nickname"] = info.nickname
        data["openid"] = info.openid
        data["access_token"] = info.access_token
        data["sex"] = info.sex
        data["language"] = info.language
        data["city"] = info.city
        data["province"] = info.province
        data["country"] = info.country
        data["unionid"] = info.unionid
        data["headimgurl"] = info.headimgurl
        data["errmsg"] = info.errmsg
        val json = HashMap<String, Any?>()
        json["response"] = data
        return json
    }

    /**
     * An empty or null url yields "", and an empty key or value returns url unchanged.
     */
    private fun appendQueryParam(url: String?, key: String, value: String?): String {
        var url = url
        if (TextUtils.isEmpty(url)) {
            url = ""
        } else if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            val qIndex = url!!.indexOf("?", 0, false)
            if (-1 == qIndex) {
                url += "?$key=$value"
            } else if (-1 == url.indexOf("$key=", qIndex, false)) {
                url += "&$key=$value"
            }
        }
        return url!!
    }
}
