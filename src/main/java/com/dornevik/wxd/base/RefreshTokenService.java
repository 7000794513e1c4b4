/*
 * A started service that, each time it is started, builds a refresh-token grant for
 * ApiUrls.getOAuthTokenUrl() with client fields and SessionManager's stored refresh token, and
 * hands the result to a RefreshTokenCallback for this service.
 */
package com.dornevik.wxd.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dornevik.wxd.api.ApiUrls;

public class RefreshTokenService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        requestRefreshToken();

        // START_STICKY lets Android recreate the service after its process is killed, which runs
        // this method and the request again.
        return START_STICKY;
    }

    private void requestRefreshToken() {
        ((com.a.b.b.b.a_2.d) ((com.a.b.b.b.a_2.a_3) com.a.b.o.a(this).b(ApiUrls.getOAuthTokenUrl()))
                .e("grant_type", "refresh_token")
                .e("client_id", "YOUR_CLIENT_ID")
                .e("client_secret", "YOUR_CLIENT_SECRET")
                .e("refresh_token", SessionManager.getRefreshToken()))
                .a()
                .a(new RefreshTokenCallback(this));

    }
}
