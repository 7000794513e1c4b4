// Plain stand-in for the WeChat OpenSDK (old package com.tencent.mm.sdk): only the members the app calls.
// WeChat is not installed here unless a test sets it (setWXAppInstalled); a request is then recorded.
// A pay request is answered unpaid (errCode -2, cancelled) unless a test sets the answer (setPayAnswer),
// through the app's <package>.wxapi.WXPayEntryActivity as WeChat does; other requests get no answer.
// A test hands WeChat's answer to the app's wxapi activity as an Intent carrying the response's
// toBundle extras; handleIntent gives it to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    private static boolean wxAppInstalled = false;
    private static int payAnswer = -2;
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
                if (req instanceof PayReq) {
                    answerPay(context);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
                    return false;
                }
                if (extras.getInt(BaseResp.KEY_TYPE) == 1) {
                    handler.onResp(new SendAuth.Resp(extras));
                    return true;
                }
                if (extras.getInt(BaseResp.KEY_TYPE) == 5) {
                    handler.onResp(new PayResp(extras));
                    return true;
                }
                return false;
            }
        };
    }

    private static void answerPay(Context context) {
        PayResp resp = new PayResp();
        resp.errCode = payAnswer;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String entry = context.getPackageName() + ".wxapi.WXPayEntryActivity";
        context.startActivity(new Intent().setClassName(context.getPackageName(), entry)
                .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Test hook: the errCode WeChat answers pay requests with (0 paid; -2, the default, cancelled). */
    public static void setPayAnswer(int errCode) {
        payAnswer = errCode;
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
        payAnswer = -2;
        SENT.clear();
        REGISTERED.clear();
    }
}
