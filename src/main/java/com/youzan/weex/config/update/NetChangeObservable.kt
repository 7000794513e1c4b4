/*
 * Publishes connectivity changes through changeSubject and picks its source in init by API level.
 * On Lollipop and newer, a NetworkCallback emits true each time a network becomes available. Older
 * devices register NetChangeReceiver instead, which emits the current availability on each later
 * connectivity broadcast. Subscribers see only events sent after they subscribe, since a
 * PublishSubject does not replay.
 */
package com.youzan.weex.config.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import android.support.annotation.RequiresApi
import com.dornevik.wxd.common.utils.NetworkUtils as NetworkStatus
import io.reactivex.subjects.PublishSubject

class NetChangeObservable(private val context: Context) {
    val changeSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Only NetChangeReceiver reads and sets this, so it stays false on the callback path.
     */
    private var networkSeen: Boolean = false

    inner class NetChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            context ?: return
            intent ?: return
            // The first broadcast arrives on registration and is skipped
            if (!networkSeen) {
                networkSeen = true
                return
            }

            intent.action?.let {
                if (it == ConnectivityManager.CONNECTIVITY_ACTION) {
                    // This path can emit false as well as true, unlike the callback path.
                    changeSubject.onNext(NetworkStatus.isNetworkAvailable(context))
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun registerCallback() {
        val request = NetworkRequest.Builder().build()
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network?) {
                // Only availability is reported here; losing a network emits nothing on this path.
                changeSubject.onNext(true)
            }
        }
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    private fun registerReceiver() {
        val receiver = NetChangeReceiver()
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerCallback()
        } else {
            registerReceiver()
        }
    }
}
