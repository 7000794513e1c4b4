/*
 * Triggers Weex config reloads from two sources once start is called. Push events on the
 * mobile_broadcast/weex channel are filtered to Android payloads, and each one reloads the
 * ConfigLoader for the uri it carries. A true value from NetChangeObservable refreshes every
 * loader instead. start requires the IM instance to exist and throws otherwise.
 */
package com.youzan.weex.config.update

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.IMFactory
import com.youzan.mobile.zanim.push.PushManager2
import com.youzan.weex.WeexLogger
import com.youzan.weex.config.ConfigLoader
import io.reactivex.disposables.Disposable

@SuppressLint("CheckResult")
class WeexPushUpdater {
    private var subscription: Disposable? = null

    fun start(context: Context) {
        if (IMFactory.getInstance() == null) {
            throw RuntimeException("PUSH NOT READY!!!!!!")
        }

        // Push payload flows JSON -> PushContent -> Android-only -> uri; a payload that cannot be
        // parsed or filtered is skipped and the subscription keeps running.
        PushManager2.observeEvent("mobile_broadcast", "weex")
                .filter(this::isParsableAndroidPayload)
                .map(PushContentParser::parse)
                .filter(AndroidPlatformFilter::isAndroid)
                .map(UriMapper::extractUri)
                .subscribe(this::update, {
                    it.printStackTrace()
                } )

        subscription = NetChangeObservable(context).changeSubject
                .filter(BooleanPassThroughFilter::passThrough)
                .subscribe( { updateAll() }, {
                    it.printStackTrace()
                } )
    }

    private fun isParsableAndroidPayload(json: String): Boolean {
        return try {
            // Each accepted payload is parsed here and then parsed a second time by the map step
            // in start.
            val content = PushContentParser.parse(json)
            // Gson leaves a missing uri null, which the uri mapping would emit and so end the stream.
            AndroidPlatformFilter.isAndroid(content) && (content.uri as String?) != null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun update(uri: String) {
        WeexLogger.logDebug("weex push start update: $uri")
        // reload() runs on whichever thread delivers the push event.
        ConfigLoader.getInstance(uri).reload()
    }

    private fun updateAll() {
        WeexLogger.logDebug("network available, start update all")
        ConfigLoader.refreshAll()
    }

    object PushContentParser {

        fun parse(it: String): PushContent {
            val gson = Gson()
            // The TypeToken subclass carries the PushContent type for Gson; Gson fills the fields
            // by reflection and does not enforce Kotlin non-null types.
            return gson.fromJson(it, PushContentTypeToken().getType())
        }

        class PushContentTypeToken : TypeToken<PushContent>() {}
    }

    object AndroidPlatformFilter {

        fun isAndroid(it: PushContent): Boolean {
            // Matching ignores case, so "Android" and "ANDROID" both pass; an exception thrown
            // here during the first filter is caught there and treated as not parsable.
            return it.appType.toLowerCase() == "android"
        }
    }

    object UriMapper {

        fun extractUri(it: PushContent): String {
            return it.uri
        }
    }

    object BooleanPassThroughFilter {

        fun passThrough(it: Boolean): Boolean {
            return it
        }
    }

    /**
     * Wire shape of a push payload; both keys match the JSON field names.
     */
    data class PushContent(
            @SerializedName("appType")
            val appType: String,

            @SerializedName("uri")
            val uri: String
    )
}
