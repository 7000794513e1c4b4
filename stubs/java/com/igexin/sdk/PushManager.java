// A plain stand-in for the Getui push SDK (com.igexin.sdk), not served: no push service is started,
// so no client id or message ever arrives.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public void turnOnPush(Context context) {
    }

    public void turnOffPush(Context context) {
    }
}
