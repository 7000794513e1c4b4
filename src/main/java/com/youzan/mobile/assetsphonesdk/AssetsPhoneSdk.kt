/*
 * Holds the process-wide settings of an SDK that shows Weex pages. init sets up WeexSdk a single
 * time per process: it adds an event tracker and a status logger, creates the image helper and
 * registers three native modules. When a token, kdtId and userId are all given, init also stores
 * the account fields and starts SdkSession. SdkWeexCallback sends Weex tracking calls to
 * AnalyticsTracker; trackEvent first unpacks the page's map through sendEvent. phoneService is
 * lateinit, so init must succeed with account values before anything reads it.
 */
package com.youzan.mobile.assetsphonesdk

import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.youzan.mobile.assetsphonesdk.finance.SdkSession
import com.youzan.mobile.assetsphonesdk.module.ZAHCalenderModule
import com.youzan.mobile.assetsphonesdk.module.ZAHManagerModule
import com.youzan.mobile.assetsphonesdk.module.ZAHNavigatorModule
import com.youzan.mobile.growinganalytics.AnalyticsTracker
import com.youzan.weex.EventTracker
import com.youzan.weex.StatusListener
import com.youzan.weex.WeexSdk
import com.youzan.yzimg.ImageHelperFactory

object AssetsPhoneSdk {
    /**
     * Set after the first init so later calls skip Weex setup and module registration.
     */
    private var initialized: Boolean = false

    /**
     * Reading this before init has stored it throws UninitializedPropertyAccessException.
     */
    lateinit var phoneService: ActivityLauncher

    val moduleName: String
        get() = "zanassetsphone"

    private var financeUri: String = "com.youzan.assets.phone"
    /**
     * Publicly settable; HostActivity passes its current value to every page as "userNo".
     */
    var userNo: String = ""

    var kdtId: Long = 0
        private set

    var hostApp: String = "1"
        private set

    var showInvoice: Boolean = false
        private set

    fun init(application: Application, phoneService: ActivityLauncher, ktdId: String?,
             financeUri: String, withdrawUri: String, kdtId: Long?, userId: Long?, phone: String, hostApp: String) {
        // Fetched on every call, not only the first, because the token step below needs it.
        val weexSdk = WeexSdk.getInstance(financeUri)
        if (!this.initialized) {
            weexSdk.init(application, SdkWeexCallback(financeUri, application))
            weexSdk.sendEvent("1.0.0")
            weexSdk.addStatusListener(LogWeexListener)
            val builder = ImageHelperFactory.createDefaultHelper()
            builder.createHelper(application)
            WeexSdk.registerModule("ZAHCalenderModule", ZAHCalenderModule::class.java)
            WeexSdk.registerModule("ZAHManager", ZAHManagerModule::class.java)
            WeexSdk.registerModule("ZAHNavigator", ZAHNavigatorModule::class.java)
        }
        // Set whether or not account values follow, so a later init repeats only the account part.
        this.initialized = true
        // If the token is empty or either id is null, the account fields keep their previous
        // values. The !! below can't throw, because TextUtils.isEmpty returns true for null.
        if (!TextUtils.isEmpty(ktdId) && kdtId != null && userId != null) {
            weexSdk.setOverrideAccessToken(ktdId)
            this.kdtId = kdtId
            AssetsPhoneSdk.phoneService = phoneService
            AssetsPhoneSdk.financeUri = financeUri
            AssetsPhoneSdk.hostApp = hostApp
            SdkSession.INSTANCE.init(application, ktdId!!, kdtId, userId, withdrawUri, phone)

        }
    }

    private object LogWeexListener : StatusListener {
        override fun onStatusChanged(success: Boolean, errorCode: Int) {
            Log.d("ZanAssetsPhoneKit", "success = $success, errorCode = $errorCode")
        }
    }

    class SdkWeexCallback(private val financeUri: String,
                          private val application: Application) : EventTracker {
        override fun getPageName(): String {
            return if (!TextUtils.isEmpty(moduleName)) moduleName else financeUri
        }

        override fun trackEvent(eventNo: String?, params: Map<String, Any>?) {
            sendEvent(application, eventNo, params)
        }

        override fun trackAction(eventNo: String?, params: Map<String, Any>?) {
            // Actions without an event number are dropped, not sent.
            if (eventNo != null) {
                val builder = AnalyticsTracker.getInstance(application.applicationContext).newEvent(eventNo)
                builder.setProperties(params).send()
            }
        }
    }

    /**
     * Turns a Weex event map into an AnalyticsTracker event; any missing key leaves its field as
     * an empty string or empty map. Nothing is sent when the event number is null.
     */
    private fun sendEvent(application: Application, s: String?, map: Map<String, Any>?) {
        if (s != null) {
            var conditionParameter: Map<String, Any> = HashMap()
            var eventName = ""
            var pageType = ""
            var eventType = ""
            if (map != null) {
                if (map.containsKey("parameter")) {
                    // These casts are unchecked; a value of another type throws
                    // ClassCastException.
                    conditionParameter = map.get("parameter") as Map<String, Any>
                }
                if (map.containsKey("eventName")) {
                    eventName = map.get("eventName") as String
                }
                if (map.containsKey("pageType")) {
                    pageType = map.get("pageType") as String
                }
                if (map.containsKey("eventType")) {
                    // The page sends a numeric code, for example 2 becomes "click"; any code
                    // outside 1..5 gives an empty type.
                    eventType = when (map.get("eventType") as Int) {
                        1 -> { "display" }
                        2 -> { "click" }
                        3 -> { "view" }
                        4 -> { "share" }
                        5 -> { "custom" }
                        else -> "" }
                }
            }
            val builder = AnalyticsTracker.getInstance(application.applicationContext).newEvent(s)
            builder.setPageType(pageType)
                .setType(eventType)
                .setDesc(eventName)
                .setProperties(conditionParameter)
                .send()
        }
    }
}
