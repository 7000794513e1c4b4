package com.dornevik.imsdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.dornevik.imsdk.Communication;
import com.dornevik.imsdk.manager.CommunicationManager;
import com.dornevik.imsdk.util.NetworkUtils;

/**
 * Holds the CommunicationManager (socket and callbacks) and hands it out through its binder.
 */
public class CommunicationService extends Service {

    private CommunicationManager manager;

    private boolean listening = false;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Back on the network: connect again if the socket is down.
            if (manager != null && NetworkUtils.isNetworkAvailable(context) && !manager.isConnected()) {
                manager.reconnect();
            }
        }
    };

    private final Communication.CommunicationStub binder = new Communication.CommunicationStub() {
        @Override
        public String getIdentity() {
            return getPackageName();
        }

        @Override
        public CommunicationManager getManager() {
            return manager;
        }

        @Override
        public CommunicationService getService() {
            return CommunicationService.this;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        manager = new CommunicationManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setNetworkListening(boolean listen) {
        if (listen && !listening) {
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            listening = true;
        } else if (!listen && listening) {
            unregisterReceiver(networkReceiver);
            listening = false;
        }
    }

    @Override
    public void onDestroy() {
        setNetworkListening(false);
        super.onDestroy();
    }
}
