package com.dornevik.wxd.utils.appupdate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dornevik.wxd.WXDApplication;

import java.util.HashMap;

/**
 * Started service that reports the app version once per start, then stops when its callback calls
 * finishService.
 */
public class VersionMarkService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        submitVersionMark();
        // Not restarted after being killed, so a report lost mid-request is not retried.
        return Service.START_NOT_STICKY;
    }

    /**
     * Sends the current app version and platform to the server.
     */
    private void submitVersionMark() {
        VersionMarkRequest markRequest = new VersionMarkRequest(this);
        markRequest.setCallback(new VersionMarkCallback(this));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", WXDApplication.getInstance().getVersionName());
        params.put("type", "android");
        markRequest.request(params);
    }

    final void finishService() {
        // Called from VersionMarkCallback to end the service after the request returns.
        stopSelf();
    }
}
