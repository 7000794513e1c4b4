/*
 * Sends a shop-creation statistic on every start. The request comes from
 * StatRequestFactory.createShopRequest with SessionManager.getKdtId(), and CreateShopCallback is
 * attached. START_NOT_STICKY stops the system from recreating the service, and binding is
 * unsupported.
 */
package com.dornevik.wxd.statistics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.a.b.o;
import com.dornevik.wxd.base.SessionManager;

public class CreateShopSuccessService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        reportCreateShopSuccess();
        return START_NOT_STICKY;
    }

    private void reportCreateShopSuccess() {
        o.a(this).b(StatRequestFactory.createShopRequest(SessionManager.getKdtId())).a().a(new CreateShopCallback(this));
    }
}
