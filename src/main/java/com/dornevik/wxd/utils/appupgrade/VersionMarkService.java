/*
 * Reports the installed app version to the server each time the service is started. It sends a map
 * holding the version name and the fixed type "android" through VersionRequest, whose callback is
 * given this service.
 */
package com.dornevik.wxd.utils.appupgrade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dornevik.wxd.WXDApplication;

import java.util.HashMap;

/**
 * App版本信息上报
 */

public class VersionMarkService extends Service{

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        reportVersion();
        return START_NOT_STICKY;
    }

    /**
     * 上报App版本
     */
    private void reportVersion() {
        VersionRequest request = new VersionRequest(this);
        request.setCallback(new VersionCallback(this));
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("version", WXDApplication.getInstance().getVersionName());
        map.put("type", "android");
        request.execute(map);
    }

    /**
     * 停止服务
     */
    final void finishService() {
        stopSelf();
    }
}
