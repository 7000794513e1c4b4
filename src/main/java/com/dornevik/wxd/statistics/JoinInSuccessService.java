/*
 * Sends a join-in statistic on every start. The request is built by
 * StatRequestFactory.joinInRequest from the admin id, and JoinInCallback is attached.
 * START_NOT_STICKY stops the system from recreating the service, and onBind returns null.
 */
package com.dornevik.wxd.statistics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.a.b.o;
import com.dornevik.wxd.base.SessionManager;

public class JoinInSuccessService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        reportJoinInSuccess();
        return START_NOT_STICKY;
    }

    private void reportJoinInSuccess() {
        // The factory takes the id as a String, so the number is concatenated with an empty
        // string.
        String usrId = SessionManager.getAdminId() + "";
        o.a(this).b(StatRequestFactory.joinInRequest(usrId)).a().a(new JoinInCallback(this));
    }
}
