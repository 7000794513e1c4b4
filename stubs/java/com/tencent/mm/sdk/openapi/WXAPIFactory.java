// Plain stand-in for the WeChat OpenSDK (old package com.tencent.mm.sdk): only the members the app calls.
// WeChat is not installed here unless a test sets it (setWXAppInstalled); a request is then recorded
// and nothing answers it, so a payment stays unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    private static boolean wxAppInstalled = false;
    private static final List<BaseReq> SENT = new ArrayList<>();
    private static final List<String> REGISTERED = new ArrayList<>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                REGISTERED.add(id);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean openWXApp() {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!wxAppInstalled) {
                    return false;
                }
                SENT.add(req);
                return true;
            }
        };
    }

    /** Test hook: whether the stand-in reports WeChat as installed. */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    /** Test hook: the requests handed to WeChat, in order. */
    public static List<BaseReq> getSentRequests() {
        return SENT;
    }

    public static List<String> getRegisteredAppIds() {
        return REGISTERED;
    }

    public static void reset() {
        wxAppInstalled = false;
        SENT.clear();
        REGISTERED.clear();
    }
}
