// Plain stand-in for the Tencent QQ Open SDK (com.tencent.tauth): only the members the app calls.
// It records each share it is handed (getShared); QQ is not installed here, so no listener is called.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
    private static final List<Bundle> SHARED_QQ = new ArrayList<>();
    private static final List<Bundle> SHARED_QZONE = new ArrayList<>();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        SHARED_QQ.add(new Bundle(params));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        SHARED_QZONE.add(new Bundle(params));
    }

    /** Test hook: the bundles handed to shareToQQ. */
    public static List<Bundle> getSharedToQQ() {
        return SHARED_QQ;
    }

    /** Test hook: the bundles handed to shareToQzone. */
    public static List<Bundle> getSharedToQzone() {
        return SHARED_QZONE;
    }
}
