/*
 * Wraps the account endpoints as RxJava Observables: password sign-in, SMS-code sign-in, sign-up,
 * password change, account info, a unique-token request and a token fetch made before sign-in.
 * Three remote services split the work. The SSO service handles both sign-ins and the pre-sign-in
 * token. The plain entry service handles sign-up. The service obtained through getOAuth handles
 * the password change, account info and unique-token calls. Both sign-in paths clear the shared
 * AccountStore and save the returned model as each result passes through the chain. Local
 * validation runs when the method is called, and a failure comes back as Observable.error carrying
 * a localized IllegalArgumentException; network work starts only on subscription.
 */
package com.youzan.mobile.account.api;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.R;
import com.youzan.mobile.account.model.AccountInfoModel;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.model.TokenModel;
import com.youzan.mobile.account.remote.response.AccountInfoResponse;
import com.youzan.mobile.account.remote.response.SignUpResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.services.AccountService;
import com.youzan.mobile.account.remote.services.UICTransformer;
import com.youzan.mobile.account.uic.SSOFactory;
import com.youzan.mobile.account.uic.SsoTokenService;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.sign.RequestSigner;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;
import com.youzan.mobile.security.ZanSecurity;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

@Keep
public class AccountAPI extends BaseAPI {

    /**
     * Entry service from ServiceProvider.get; only signUp uses it, sending parameters signed by
     * RequestSigner.
     */
    private AccountService accountEntryService;
    /**
     * Service obtained through ServiceProvider.getOAuth; changePassword, accountInfo and
     * uniqueAccessToken go through it.
     */
    private AccountService accountOAuthEntryService;
    /**
     * SSO service built by SSOFactory; its calls are composed with UICTransformer, while the other
     * two services use ErrorHandlingTransformer.
     */
    private SsoTokenService accountSSOService;
    /**
     * Kept for its deviceType, which signIn sends; signInByCaptcha sends a fixed value instead.
     */
    private AppInfo appInfo;
    /**
     * Applied to the password in signIn and signUp, and to both passwords in changePassword.
     */
    private CryptoUtil cryptoUtil;

    @Keep
    public AccountAPI(@NonNull Context context,
                      @NonNull AppInfo appInfo,
                      @NonNull AccountStore accountStore) {
        super(context, appInfo, accountStore);
        this.appInfo = appInfo;
        accountSSOService = SSOFactory.create(SsoTokenService.class);
        accountEntryService = ServiceProvider.get(AccountService.class);
        accountOAuthEntryService = ServiceProvider.getOAuth(AccountService.class);
        // The key, IV and cipher name are read from ZanSecurity once, here, and handed to
        // CryptoUtil as strings for the lifetime of this instance.
        this.cryptoUtil = new CryptoUtil(ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_AES_KEY"),
                ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_AES_IV"),
                ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_CIPHER"));
    }

    /**
     * Signs in through the SSO password grant. The request map is built now but sent only on
     * subscription, and each emitted SignInModel is stored before subscribers receive it.
     */
    @Keep
    public Observable<SignInModel> signIn(@NonNull String username, @NonNull String password, String countryCode) {
        final String deviceID = getDeviceId();
        final String deviceType = appInfo.deviceType;
        final AccountStore accountStore = getAccountStore();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("grant_type", "password");
        parameters.put("client_id", ZanSecurity.getSecString("CLIENT_ID"));
        parameters.put("client_secret", ZanSecurity.getSecString("CLIENT_SECRET"));
        parameters.put("username", username);
        parameters.put("device_id", deviceID);
        parameters.put("device_type", deviceType);
        String encryptedPassword = cryptoUtil.encrypt(password);
        parameters.put("password", encryptedPassword != null ? encryptedPassword : password);
        // A null or empty country code leaves the key out entirely rather than sending an empty
        // value.
        if (!TextUtils.isEmpty(countryCode)) {
            parameters.put("country_code", countryCode);
        }
        return accountSSOService
                .signIn(parameters)
                .compose(new UICTransformer(getContext()))
                .doOnNext(new Action1<SignInModel>() {
                    @Override
                    public void call(SignInModel signInModel) {
                        // Clearing first leaves the store holding only the account just signed in,
                        // saved under the given username, rather than mixing it with data from an
                        // earlier session.
                        accountStore.clearAll();
                        accountStore.save(signInModel, username);
                    }
                });
    }

    /**
     * Signs in with a mobile number and SMS code. This endpoint takes camelCase keys, unlike the
     * snake_case keys in signIn, and the device type is the fixed string "1" rather than
     * appInfo.deviceType. On success the store is cleared and the model is saved under the mobile
     * number.
     */
    @Keep
    public Observable<SignInModel> signInByCaptcha(@NonNull String mobile, @NonNull String smsCode, String countryCode) {
        final String deviceID = getDeviceId();
        final AccountStore accountStore = getAccountStore();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("clientId", ZanSecurity.getSecString("CLIENT_ID"));
        parameters.put("clientSecret", ZanSecurity.getSecString("CLIENT_SECRET"));
        parameters.put("mobile", mobile);
        parameters.put("smsCaptcha", smsCode);
        parameters.put("deviceId", deviceID);
        parameters.put("deviceType","1");
        if (!TextUtils.isEmpty(countryCode)) {
            parameters.put("countryCode", countryCode);
        }
        return accountSSOService
                .signInByCaptcha(parameters)
                .compose(new UICTransformer(getContext()))
                .doOnNext(new Action1<SignInModel>() {
                    @Override
                    public void call(SignInModel signInModel) {
                        accountStore.clearAll();
                        accountStore.save(signInModel, mobile);
                    }
                });
    }

    /**
     * Checks the password before sending any request. Its length must be 8 to 20 characters
     * inclusive, and it must contain at least one ASCII letter and one digit. Otherwise the
     * Observable fails at once with a localized IllegalArgumentException. A null password throws
     * NullPointerException from this call itself. On success the Observable emits the new
     * account's adminId.
     */
    @Keep
    public Observable<Long> signUp(String mobile,
                                   String password,
                                   String nickname,
                                   String countryCode,
                                   @AccountSource int source) {
        Context context = getContext();
        Observable<Long> signUpObserver;
        if (password.length() >= 8 && password.length() <= 20) {
            // Both lookaheads test the whole string from its start: the first fails when there is
            // no ASCII letter, the second when there is no digit. For example, "12345678" is
            // rejected by the first, "abcdefgh" by the second, and "abc12345" passes.
            Pattern pattern = Pattern.compile("^(?![^a-zA-Z]+$)(?!\\D+$).");
            if (!pattern.matcher(password).find()) {
                signUpObserver = Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_new_password_format_invalid)));
            } else {
                // The TreeMap keeps its keys in sorted order as it is handed to
                // RequestSigner.signParams with the gateway path.
                TreeMap<String, String> params = new TreeMap<>();
                params.put("mobile", mobile);
                params.put("nickname", nickname);
                params.put("verify", "1");
                String encryptedPassword = cryptoUtil.encrypt(password);
                params.put("password", encryptedPassword != null ? encryptedPassword : password);
                // The @AccountSource int is sent as decimal text, so SOURCE_3 becomes "3".
                params.put("source", source + "");
                if (!TextUtils.isEmpty(countryCode)) {
                    params.put("country_code", countryCode);
                }
                signUpObserver = accountEntryService
                        .signUp(RequestSigner.signParams("/gw/entry/kdtpartner.account.reg/1.0.0/post", params))
                        .compose(new ErrorHandlingTransformer(context))
                        .map(new Func1<SignUpResponse, Long>() {
                            @Override
                            public Long call(SignUpResponse signUpResponse) {
                                return signUpResponse.response.adminId;
                            }
                        });
            }
        } else {
            signUpObserver = Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_new_password_length_invalid)));
        }
        return signUpObserver;
    }

    /**
     * Validates in a fixed order and reports only the first failure. The checks are: old password
     * present, new length 8 to 20, new differs from old, new made only of ASCII letters and
     * digits, and confirmation equal to new. Unlike signUp, this method does not require a mix of
     * letters and digits, so "abcdefgh" passes. Once the old password is non-empty, a null
     * newPassword throws NullPointerException when its length is read.
     */
    @Keep
    public Observable<Boolean> changePassword(String oldPassword,
                                              String newPassword,
                                              String rePeatPassword) {
        Observable<Boolean> changePasswordObservable;
        Context context = getContext();
        if (TextUtils.isEmpty(oldPassword)) {
            changePasswordObservable = Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_old_password_required)));
        } else if (newPassword.length() < 8 || newPassword.length() > 20) {
            changePasswordObservable = Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_new_password_length_invalid)));
        } else if (oldPassword.equals(newPassword)) {
            changePasswordObservable = Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_password_cannot_repeat)));
        } else {
            // The anchors force the whole string to match, so "abc_1234", or any password with a
            // non-ASCII letter, fails.
            Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
            if (!pattern.matcher(newPassword).find()) {
                changePasswordObservable = Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_new_password_format_invalid)));
            } else if (!newPassword.equals(rePeatPassword)) {
                changePasswordObservable = Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_password_confirm_invalid)));
            } else {
                Map<String, String> params = new HashMap<>();
                String encryptedOldPassword = cryptoUtil.encrypt(oldPassword);
                params.put("old_password", encryptedOldPassword != null ? encryptedOldPassword : oldPassword);
                String encryptedNewPassword = cryptoUtil.encrypt(newPassword);
                params.put("new_password", encryptedNewPassword != null ? encryptedNewPassword : newPassword);
                // Emits the response's success flag as the result.
                changePasswordObservable = accountOAuthEntryService
                        .changePassword(params)
                        .compose(new ErrorHandlingTransformer(context))
                        .map(new Func1<SuccessOrNotResponse, Boolean>() {
                            @Override
                            public Boolean call(SuccessOrNotResponse successOrNotResponse) {
                                return successOrNotResponse.response.success;
                            }
                        });
            }
        }
        return changePasswordObservable;
    }

    /**
     * Fetches account info and emits the account model unwrapped from the response envelope.
     */
    @Keep
    public Observable<AccountInfoModel> accountInfo() {
        Context context = getContext();
        return accountOAuthEntryService
                .info()
                .compose(new ErrorHandlingTransformer(context))
                .map(new Func1<AccountInfoResponse, AccountInfoModel>() {
                    @Override
                    public AccountInfoModel call(AccountInfoResponse accountInfoResponse) {
                        return accountInfoResponse.response.account;
                    }
                });
    }

    /**
     * 获取该 uid 唯一的access token
     */
    @Keep
    public Observable<Boolean> uniqueAccessToken() {
        Context context = getContext();
        // Reads the outcome through isSuccessful() on the response, whereas changePassword reads
        // response.success.
        return accountOAuthEntryService
                .uniqueAccessToken()
                .compose(new ErrorHandlingTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessOrNotResponse successOrNotResponse) {
                        return successOrNotResponse.isSuccessful();
                    }
                });
    }

    /**
     * 未登录时获取 Access Token
     * @return TokenModel
     */
    @Keep
    public Observable<TokenModel> fetchAccessTokenWhenUnLogin() {
        // Requests a token with only the client id and secret; unlike the sign-in methods, nothing
        // is written to the AccountStore.
        return accountSSOService.fetchInitToken(
            ZanSecurity.getSecString("CLIENT_ID"), ZanSecurity.getSecString("CLIENT_SECRET"))
                .compose(new UICTransformer(getContext()));
    }

}
