/*
 * OkHttp interceptor that attaches an access_token query parameter to requests chosen by either
 * the configured rule from ZanAccount or the oauthentry path rule. If either stored token exists,
 * it first refreshes the access token when it is within an hour of expiry, blocking the calling
 * thread until the refresh finishes, then rebuilds the URL with whatever token the store holds. A
 * refresh sends the refresh token, session id and device id to the SSO service and replaces all
 * stored account data with the returned model. Requests not chosen, or made with no stored tokens,
 * pass through unchanged.
 */
package com.youzan.mobile.account.remote;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.config.DefaultRequestNeedAuthHandler;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.remote.services.UICTransformer;
import com.youzan.mobile.account.uic.SSOFactory;
import com.youzan.mobile.account.uic.SsoTokenService;
import com.youzan.mobile.security.ZanSecurity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import rx.Completable;

public class AuthInterceptor implements Interceptor {

    /**
     * Query parameter name that is stripped and re-added on every authenticated request.
     */
    private static final String PARAM_ACCESS_TOKEN = "access_token";

    private AccountStore accountStore;
    private String deviceId;
    private SsoTokenService accountSSOService;
    /**
     * Monitor shared by the thread waiting in tryToRefreshToken and the refresh callbacks that
     * wake it.
     */
    private final Object refreshTokenLock = new Object();
    private Context context;
    private DefaultRequestNeedAuthHandler defaultRequestNeedAuthHandler;

    public AuthInterceptor(Context context, String deviceId, AccountStore accountStore) {
        this.accountStore = accountStore;
        this.deviceId = deviceId;
        this.context = context;
        defaultRequestNeedAuthHandler = new DefaultRequestNeedAuthHandler();
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        Response response;
        /**
         * 如果请求需要鉴权（自定义规则或url路径包含 oauthentry）
         * 则附加access_token请求参数
         */
        if (ZanAccount.services().iUrlNeedAuth().appendTokenQueryParameters(request)
                || defaultRequestNeedAuthHandler.appendTokenQueryParameters(request)) {
            String accessToken = accountStore.token();
            String refreshToken = accountStore.refreshToken();
            // With neither token stored there is nothing to attach or refresh, so the untouched
            // request is sent.
            if (TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(refreshToken)) {
                response = chain.proceed(chain.request());
            } else {
                // May block while a refresh runs; the returned value is what the store holds
                // afterwards, even if the refresh failed.
                String accessTokenOfCurrentRequest = getToken();
                // Removing first means a URL that already carries access_token ends up with
                // exactly one value, the current token.
                HttpUrl.Builder builder = httpUrl.newBuilder();
                // 先移除原有的 access token后再加上新刷新的
                httpUrl = builder.removeAllQueryParameters(PARAM_ACCESS_TOKEN).build().newBuilder()
                        .addQueryParameter(PARAM_ACCESS_TOKEN, accessTokenOfCurrentRequest).build();
                Request accessTokenRequest = request.newBuilder()
                        .url(httpUrl)
                        .build();
                response = chain.proceed(accessTokenRequest);
            }
        } else {
            response = chain.proceed(request);
        }
        return response;
    }

    private boolean isTokenvalid() {
        long tokenSettingTime = accountStore.tokenSaveTimeMillis();
        long diff = System.currentTimeMillis() - tokenSettingTime;

        // The token counts as valid while its age is under expiresIn minus one hour. Example:
        // expiresIn of 7,200,000 ms leaves a 3,600,000 ms window, so a token saved 90 minutes ago
        // is stale; an expiresIn of one hour or less makes every token stale.
        return diff < (accountStore.expiresInMillis() - 60 * 60 * 1000);
    }

    /**
     * Synchronized on the interceptor, so concurrent requests check and refresh one at a time; a
     * thread entering after a successful refresh sees the new save time and skips refreshing.
     */
    private synchronized String getToken() {
        if (!isTokenvalid()) {
            /**
             * 尝试使用refreshToken刷新token
             */
            tryToRefreshToken();
        }
        return accountStore.token();
    }

    /**
     * 带锁的刷新token
     */
    private void tryToRefreshToken() {
        // The lock is held across subscribe and wait, so a callback running on another thread
        // cannot take the lock and call notifyAll until wait releases it, which keeps the wake-up
        // from being lost.
        synchronized (refreshTokenLock) {
            refreshToken()
                    .subscribe(() -> {
                        synchronized (refreshTokenLock) {
                            refreshTokenLock.notifyAll();
                        }
                    }, throwable -> {
                        synchronized (refreshTokenLock) {
                            refreshTokenLock.notifyAll();
                        }
                    });
            // An interrupt ends the wait early; the trace is printed and getToken continues with
            // the stored token.
            try {
                refreshTokenLock.wait();
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * 刷新token
     *
     * @return Completable
     */
    public Completable refreshToken() {
        // The SSO service is created on the first refresh and reused afterwards.
        if (accountSSOService == null) {
            accountSSOService = SSOFactory.create(SsoTokenService.class);
        }
        // Form fields for the refresh_token grant, combining client credentials from ZanSecurity
        // with the refresh token, session id and device id.
        Map<String, String> map = new HashMap<>();
        map.put("grant_type", "refresh_token");
        map.put("client_id", ZanSecurity.getSecString("CLIENT_ID"));
        map.put("client_secret", ZanSecurity.getSecString("CLIENT_SECRET"));
        map.put("refresh_token", accountStore.refreshToken());
        map.put("session_id", accountStore.sessionId());
        map.put("device_id", deviceId);
        // UICTransformer runs before doOnNext, so only what it passes on reaches the store;
        // toCompletable keeps completion and errors but drops the model.
        return accountSSOService.refreshToken(map)
                .compose(new UICTransformer(context))
                .doOnNext(model -> {
                    // Clearing before saving means no stored field from the old session survives
                    // unless the new model supplies it.
                    accountStore.clearAll();
                    accountStore.save((SignInModel) model);
                })
                .toCompletable();
    }
}
