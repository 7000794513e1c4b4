package com.dornevik.wxd.utils.appupdate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dornevik.wxd.WXDApplication;
import com.dornevik.wxd.account.api.AccountRemoteApi;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.coreentity.SuccessItem;
import com.dornevik.wxd.common.network.response.ResultStatus;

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
        // The app's version stamp (wxd.version.stamp) sends the version and type "android".
        AccountRemoteApi.getInstance().checkVersion(this, WXDApplication.getInstance().getVersionName(),
                new ApiCallback<SuccessItem>() {
                    @Override
                    public void onData(SuccessItem item, int statusCode) {
                        finishService();
                    }

                    @Override
                    public boolean handleResponse(ResultStatus resultStatus) {
                        finishService();
                        return true;
                    }
                });
    }

    final void finishService() {
        // Called from the callback to end the service after the request returns.
        stopSelf();
    }
}
