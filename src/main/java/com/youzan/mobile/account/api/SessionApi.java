/*
 * Supplies a session id for account requests: it serves the id cached in AccountStore while that
 * id is fresh, and refreshes it through the SSO token service when it is missing, stale or saved
 * in the future. getSessionId picks a branch from the age of the saved id, and fetchSessionId does
 * the network refresh. fetchSessionId writes any new id back to the store, so later calls measure
 * age from the new save time. SessionResponse pairs the id with a validity flag.
 */
package com.youzan.mobile.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.model.SessionModel;
import com.youzan.mobile.account.remote.services.UICTransformer;
import com.youzan.mobile.account.uic.SSOFactory;
import com.youzan.mobile.account.uic.SsoTokenService;
import com.youzan.mobile.security.ZanSecurity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class SessionApi extends BaseAPI {

    private AccountStore accountStore;
    private SsoTokenService ssoTokenService;

    public SessionApi(Context context, AppInfo appInfo, AccountStore accountStore) {
        super(context, appInfo, accountStore);
        ssoTokenService = SSOFactory.create(SsoTokenService.class);
        this.accountStore = accountStore;
    }

    /**
     * Sends the client credentials plus the current stored session id and token to the refresh
     * endpoint, and passes the reply through UICTransformer first. If the reply has an empty id,
     * the old stored id is emitted as valid and nothing is saved. Otherwise the new id is saved
     * before it is emitted, so the store is current by the time subscribers see it. Nothing is
     * sent until the result is subscribed.
     */
    private Observable<SessionResponse> fetchSessionId() {
        Map<String, String> options = new HashMap<>();
        options.put("client_id", ZanSecurity.getSecString("CLIENT_ID"));
        options.put("client_secret", ZanSecurity.getSecString("CLIENT_SECRET"));
        options.put("session_id", accountStore.sessionId());
        options.put("token", accountStore.token());
        return ssoTokenService.refreshSessionId(options)
                .compose(new UICTransformer<SessionModel>(getContext()))
                .flatMap(new Func1<SessionModel, Observable<? extends SessionResponse>>() {
                    @Override
                    public Observable<? extends SessionResponse> call(SessionModel sessionModel) {
                        if (TextUtils.isEmpty(sessionModel.sessionId)) {
                            return Observable.just(new SessionResponse(true, accountStore.sessionId()));
                        } else {
                            accountStore.saveSessionId(sessionModel.sessionId);
                            return Observable.just(new SessionResponse(true, sessionModel.sessionId));
                        }
                    }
                });
    }

    public Observable<SessionResponse> getSessionId() {
        // Age in milliseconds since the id was saved; it is negative when the clock now reads
        // earlier than the save time, and that case falls through to the last branch.
        Long ttl = System.currentTimeMillis() - accountStore.sessionIdSaveTime();
        String sessionId =  accountStore.sessionId();
        Observable<SessionResponse> result;
        // Windows: 43200000 ms is 12 hours and 86400000 ms is 24 hours. Example: an id saved 13
        // hours ago gives ttl 46800000, which is in the middle band, so the cached id is returned
        // at once while a refresh runs.
        if (TextUtils.isEmpty(sessionId)){
            //没有获取到，重新请求
            result = fetchSessionId();
        } else if (ttl >= 0 && ttl <= 43200000){
            // 12 H
            //时间有效，直接返回
            result =  Observable.just(new SessionResponse(true, sessionId));
        } else if (ttl > 43200000 && ttl <= 86400000){
            // 12H < 24H
            //后台重新请求一份，并返回当前请求
            fetchSessionId().onErrorResumeNext(Observable.<SessionResponse>empty()).subscribe();
            // The background refresh above keeps no subscription and turns errors into an empty
            // stream, so a failed refresh leaves the stored id untouched and the caller never
            // hears of it.
            result =  Observable.just(new SessionResponse(true, sessionId));

        } else if (ttl > 86400000){
            //超过一天，先返回失败的结果，然后重新请求新的
            result = Observable.merge(Observable.just(new SessionResponse(false, sessionId)),fetchSessionId());
        } else {
            //异常，表示时间倒流，有可能是修改了时间，重新获取
            result = fetchSessionId();
        }
        // Past 24 hours the result emits two items: first the stored id marked invalid, then the
        // refreshed one. A caller that takes only the first item gets the invalid one.
        return result;
    }

    public class SessionResponse {
        public boolean valid = false;
        public String sessionID = "";

        public SessionResponse(boolean valid, String sessionID) {
            this.valid = valid;
            this.sessionID = sessionID;
        }
    }

}
