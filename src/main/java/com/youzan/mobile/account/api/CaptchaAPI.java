/*
 * Requests and verifies SMS captchas for a mobile number, each tagged with a business string.
 * Sending a code takes two calls chained in order. First the server time is fetched. Its
 * millisecond stamp, the mobile number and the biz string then feed CryptoUtil.smsToken, and the
 * token is sent with the captcha request. Verification is a single call that emits the server's
 * success flag. The overloads differ only in supplying the register biz or a default country code.
 */
package com.youzan.mobile.account.api;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.remote.response.ServerTimeResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.response.VerifyCaptchaResponse;
import com.youzan.mobile.account.remote.services.CaptchaService;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

@Keep
@Deprecated
public class CaptchaAPI extends BaseAPI {

    /**
     * Biz strings sent as the "biz" parameter and passed into the SMS token; BIZ_REGISTER is the
     * default used by the sign-up overloads.
     */
    public static final String BIZ_REGISTER = "kdt_account_captcha";
    public static final String BIZ_RESET_CERTIFICATION = "reset_team_certification";
    public static final String BIZ_CREATE_COMPANY = "create_company_captcha";
    public static final String BIZ_CREATE_TEAM = "create_team_captcha";
    public static final String BIZ_TEAM_MOBILE = "reset_team_mobile_captcha";
    public static final String BIZ_WITHDREWAL = "set_trade_captcha";
    public static final String BIZ_UPDATE_CASH_ACCOUNT = "update_cash_account";
    public static final String BIZ_UIC_LOGIN_WITHOUT_PASSWORD = "uic_login_without_password";

    /**
     * Every request in this class goes through this one service.
     */
    private CaptchaService captchaEntryService;

    public CaptchaAPI(@NonNull Context context,
                      @NonNull AppInfo appInfo,
                      @NonNull AccountStore accountStore) {
        super(context, appInfo, accountStore);
        captchaEntryService = ServiceProvider.get(CaptchaService.class);
    }

    /**
     * This overload subscribes to the request chain itself and does not return it.
     */
    public void signUpCaptcha(String mobilePhone) {
        // Both callbacks are empty, so the emitted flag and any error are dropped; the
        // two-argument overload returns the chain instead.
        fetchCaptcha(mobilePhone, BIZ_REGISTER).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    public Observable<Boolean> signUpCaptcha(String mobilePhone, String countryCode) {
        return fetchCaptcha(mobilePhone, BIZ_REGISTER, countryCode);
    }

    public Observable<Boolean> fetchCaptcha(final String mobilePhone, final String biz) {
        // A null country code is treated as empty later, so no country_code key is sent.
        return fetchCaptcha(mobilePhone, biz, null);
    }

    /**
     * Nothing is sent until subscription; if the server-time call fails, the error propagates and
     * no captcha request is made.
     */
    public Observable<Boolean> fetchCaptcha(final String mobile, final String captchaBiz, final String countryCode) {
        return captchaEntryService
                .retrieveServerTime()
                .compose(new ErrorHandlingTransformer(getContext()))
                .map(new Func1<ServerTimeResponse, ServerTimeResponse.Response>() {
                    @Override
                    public ServerTimeResponse.Response call(ServerTimeResponse serverTimeResponse) {
                        return serverTimeResponse.response;
                    }
                })
                .flatMap(new Func1<ServerTimeResponse.Response, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(ServerTimeResponse.Response serverTimeResp) {
                        return retrieveCaptchaInternal(mobile,
                                captchaBiz,
                                serverTimeResp.stampMillisecond,
                                countryCode);
                    }
                });
    }

    private Observable<Boolean> retrieveCaptchaInternal(String mobilePhone,
                                                        String biz,
                                                        long timestamp,
                                                        String countryCode) {
        Context context = getContext();
        Map<String, String> parameters = new HashMap<>(4);
        parameters.put("biz", biz);
        // The same mobile and biz strings go both into the token and into the request as plain
        // parameters.
        parameters.put("sms_token", CryptoUtil.smsToken(mobilePhone, biz, timestamp));
        parameters.put("mobile", mobilePhone);
        parameters.put("send_times", "0");
        if (!TextUtils.isEmpty(countryCode)) {
            parameters.put("country_code", countryCode);
        }
        return captchaEntryService.retrieveCaptcha(parameters)
                .compose(new ErrorHandlingTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessOrNotResponse successOrNotResponse) {
                        return successOrNotResponse.isSuccessful();
                    }
                });
    }

    public Observable<Boolean> verifySignUpCaptcha(String mobilePhone, String smsCode) {
        // Passes an empty country code, which TextUtils.isEmpty treats the same as null, so the
        // key is omitted.
        return verifyCaptcha(mobilePhone, smsCode, BIZ_REGISTER, "");
    }

    public Observable<Boolean> verifySignUpCaptcha(String mobilePhone, String smsCode, String countryCode) {
        return verifyCaptcha(mobilePhone, smsCode, BIZ_REGISTER, countryCode);
    }

    public Observable<Boolean> verifyCaptcha(String mobilePhone, String smsCode, String biz) {
        return verifyCaptcha(mobilePhone, smsCode, biz, "");
    }

    /**
     * Emits response.success from the verification response; an empty or null country code leaves
     * that key out.
     */
    public Observable<Boolean> verifyCaptcha(String mobilePhone, String smsCode, String biz, String countryCode) {
        Context context = getContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobilePhone);
        params.put("sms_code", smsCode);
        params.put("biz", biz);
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }
        return captchaEntryService.verifyCaptcha(params)
                .compose(new ErrorHandlingTransformer(context))
                .map(new Func1<VerifyCaptchaResponse, Boolean>() {
                    @Override
                    public Boolean call(VerifyCaptchaResponse verifyCaptchaResponse) {
                        return verifyCaptchaResponse.response.success;
                    }
                });
    }
}
