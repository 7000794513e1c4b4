package com.dornevik.wxd.common.auth;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.utils.NetworkUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.common.wechat.entity.WXUserInfo;
import com.dornevik.wxd.common.wechat.payload.TextHolder;
import com.dornevik.wxd.common.wechat.qrapi.QrApi;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must be registered on the default EventBus by the caller to receive the auth code; it
 * unregisters itself after the token reply arrives, or when the code comes while the network is
 * down.
 */
public final class WechatAuthHelper {
    private final Context context;
    private final AuthBridge.AuthListener listener;

    public WechatAuthHelper(Context context, AuthBridge.AuthListener authListener) {
        this.context = context;
        this.listener = authListener;
    }

    public final AuthBridge.AuthListener getListener() {
        return this.listener;
    }

    /**
     * Runs on the main thread; the event text is taken as the WeChat authorization code and
     * exchanged for an access token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onWeixinAuthEvent(TextHolder event) {
        requestAccessToken(event.text);
    }

    private final void requestAccessToken(final String code) {
        // When the network is down this only shows a toast and unregisters from the EventBus, so a
        // later code (another authorization's) does not reach it; the listener is not called.
        if (!NetworkUtil.isNetworkUnavailableWithToast(this.context)) {
            QrApi.getInstance().fetchWxAccessToken(this.context, code, new ApiCallback<WXUserInfo>() {
                @Override
                public void onData(WXUserInfo userInfo, int i) {
                    if (userInfo != null) {
                        String errmsg = userInfo.errmsg;
                        // A non-empty errmsg means the exchange failed: the message is shown and
                        // the listener receives no user info, with the status code.
                        if (!StringUtils.isEmpty(errmsg)) {
                            ToastUtils2.show(userInfo.errmsg);
                            WechatAuthHelper.this.getListener().onResult(null, i);
                        } else {
                            String accessToken = userInfo.access_token;
                            String openid = userInfo.openid;
                            WechatAuthHelper.fetchUserInfo(WechatAuthHelper.this, accessToken, openid);
                        }
                    } else {
                        WechatAuthHelper.this.getListener().onResult(null, i);
                    }
                    // Unregisters even when userInfo is null or an error was shown, so a later
                    // auth event will not reach this instance.
                    EventBus.getDefault().unregister(WechatAuthHelper.this);
                }
            });
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    private final void requestUserInfo(String accessToken, String openid) {
        if (!NetworkUtil.isNetworkUnavailableWithToast(this.context)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", accessToken);
            params.put("openid", openid);
            QrApi.getInstance().fetchWxUserInfo(this.context, params, new ApiCallback<WXUserInfo>() {
                @Override
                public void onData(WXUserInfo userInfo, int i) {
                    // The listener receives the user info as delivered, null included, together
                    // with the status code.
                    WechatAuthHelper.this.getListener().onResult(userInfo, i);
                }
            });
        }
    }

    public static final void fetchUserInfo(WechatAuthHelper wechatAuthHelper, String accessToken, String openid) {
        wechatAuthHelper.requestUserInfo(accessToken, openid);
    }
}
