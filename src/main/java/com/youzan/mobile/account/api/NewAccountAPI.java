/*
 * Authenticates users against a remote account service by SMS captcha, by third-party login, and
 * by SMS registration or password reset, and turns each reply into an RxJava 2 stream. One OkHttp
 * client with a persisted cookie jar backs two Retrofit instances, and the account one produces
 * the NewAccountService used by every call here. Each public call starts from getBaseArgument's
 * shared form fields and adds its own. It then runs the request on the IO scheduler, delivers on
 * the main thread and turns a non-ok reply into an error. For every call except reWriteBySms, the
 * returned tokens are saved to the account store.
 */
package com.youzan.mobile.account.api;

import com.dornevik.wxd.common.network.HostRedirect;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.behavior.BehaviorSource;
import com.youzan.mobile.account.behavior.CommonSource;
import com.youzan.mobile.account.behavior.LoginAndRegisterSource;
import com.youzan.mobile.account.behavior.ThirdLoginSource;
import com.youzan.mobile.account.error.ChangePasswordErrorException;
import com.youzan.mobile.account.error.LoginErrorException;
import com.youzan.mobile.account.error.RegisterErrorException;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.model.login.ChangePasswordResult;
import com.youzan.mobile.account.model.login.LoginResult;
import com.youzan.mobile.account.model.login.RegisterResult;
import com.youzan.mobile.account.model.login.ThirdLoginResult;
import com.youzan.mobile.account.remote.services.NewAccountService;
import com.youzan.mobile.device.DeviceReporter;
import com.youzan.mobile.growinganalytics.AnalyticsTracker;
import com.youzan.mobile.security.ZanSecurity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import kotlin.collections.MapsKt;
import kotlin.TuplesKt;

import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class NewAccountAPI extends BaseAPI {
    /**
     * Built from three strings fetched from ZanSecurity's account group, and used only to encrypt
     * the plaintext password before it is sent by registerBySms and reWriteBySms.
     */
    private final CryptoUtil cryptoUtil = new CryptoUtil(ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_AES_KEY"),
            ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_AES_IV"),
            ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_CIPHER"));
    private final String CAPTCHA_BASE_URL = "https://passport.vendor.example";
    /**
     * Retrofit rejects a base URL whose path does not end in a slash, so the trailing slash after
     * native-app must stay; relative service paths resolve beneath it.
     */
    private final String ACCOUNT_BASE_URL = "https://account.vendor.example/native-app/";
    /**
     * Shared by both Retrofit instances, so a cookie set through one host's calls is stored in the
     * same persisted jar the other uses.
     */
    private final OkHttpClient okhttpClient;
    private final Retrofit passportRetrofit;
    private final Retrofit accountRetrofit;
    private final NewAccountService accountService;

    @NotNull
    public final CryptoUtil getCryptoUtil$account_release() {
        return cryptoUtil;
    }

    @NotNull
    public final Retrofit getPassportRetrofit() {
        return passportRetrofit;
    }

    @NotNull
    public final Retrofit getAccountRetrofit() {
        return accountRetrofit;
    }

    @NotNull
    public final NewAccountService getAccountService() {
        return accountService;
    }

    /**
     * Order matters: the client must exist before either Retrofit is built, and accountService can
     * only be created once accountRetrofit is assigned.
     */
    public NewAccountAPI(@NotNull Context context, @NotNull AppInfo info, @NotNull AccountStore store) {
        super(context, info, store);
        // Cookies are persisted so the captcha session survives between requests
        okhttpClient = HostRedirect.builder()
                .cookieJar(
                        new PersistentCookieJar(new SetCookieCache(),
                                new SharedPrefsCookiePersistor(
                                        context.getApplicationContext().getSharedPreferences("ZanAccountCaptchaSession", Context.MODE_PRIVATE)
                                )
                        )
                )
                .build();
        // Both RxJava 1 and RxJava 2 call adapters are registered; Retrofit tries them in order
        // and uses the first that accepts a method's return type, so services on these instances
        // may return either Observable flavour.
        passportRetrofit = new Retrofit.Builder()
                .client(okhttpClient)
                .baseUrl(CAPTCHA_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        accountRetrofit = new Retrofit.Builder()
                .client(okhttpClient)
                .baseUrl(ACCOUNT_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Every request in this class goes through this service, so its paths resolve against the
        // account base URL rather than the captcha one.
        accountService = accountRetrofit.create(NewAccountService.class);
    }

    @NotNull
    public final Observable<LoginResult> loginBySms(@NotNull CommonSource source) {
        // getBaseArgument returns a mutable map, which putAll needs; a key added here replaces a
        // base key of the same name.
        Map<String, String> map = getBaseArgument(source);
        map.putAll(
                MapsKt.mapOf(
                        TuplesKt.to("smsCaptcha", String.valueOf(source.getCaptcha())),
                        TuplesKt.to("fromSource", String.valueOf(source.source()))
                )
        );

        // observeOn comes before map and doOnNext, so the ok check and the store write both run on
        // the main thread while only the network call runs on IO.
        return accountService.loginBySms(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new io.reactivex.functions.Function<LoginResult, LoginResult>() {
                    @Override
                    public LoginResult apply(@NotNull LoginResult it) throws Exception {
                        // A failed reply ends the stream with LoginErrorException carrying the
                        // server's code and message, so doOnNext never runs and no tokens are
                        // stored.
                        if (!it.ok()) {
                            throw new LoginErrorException(it.getCode(), it.getMsg());
                        }
                        return it;
                    }
                })
                .doOnNext(new Consumer<LoginResult>() {
                    @Override
                    public void accept(LoginResult loginResult) {
                        // Runs only after the ok check passes; the access token, expiry and
                        // refresh token come from carmen() and the session id from the reply's
                        // data, and saving them makes this login the stored session.
                        AccountStore store = ZanAccount.services().accountStore();
                        SignInModel model = new SignInModel();
                        model.accessToken = loginResult.carmen().getAccessToken();
                        model.expiresIn = loginResult.carmen().getExpiresIn();
                        model.refreshToken = loginResult.carmen().getRefreshToken();
                        model.sessionId = loginResult.getData().getSessionId();
                        store.save(model);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @NotNull
    public final Observable<LoginResult> loginAndRegisterBySms(@NotNull LoginAndRegisterSource source) {
        Map<String, String> map = getBaseArgument(source);

        map.putAll(MapsKt.mapOf(
                TuplesKt.to("smsCaptcha", String.valueOf(source.getCaptcha())),
                TuplesKt.to("fromSource", String.valueOf(source.source())),
                TuplesKt.to("sessionId", source.sessionId())
        ));

        return accountService.loginAndRegisterBySms(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new io.reactivex.functions.Function<LoginResult, LoginResult>() {
                    @Override
                    public LoginResult apply(@NotNull LoginResult it) throws Exception {
                        if (!it.ok()) {
                            throw new LoginErrorException(it.getCode(), it.getMsg());
                        }
                        return it;
                    }
                })
                .doOnNext(new Consumer<LoginResult>() {
                    @Override
                    public void accept(LoginResult loginResult) {
                        AccountStore store = ZanAccount.services().accountStore();
                        SignInModel model = new SignInModel();
                        model.accessToken = loginResult.carmen().getAccessToken();
                        model.expiresIn = loginResult.carmen().getExpiresIn();
                        model.refreshToken = loginResult.carmen().getRefreshToken();
                        model.sessionId = loginResult.getData().getSessionId();
                        store.save(model);
                    }
                });
    }

    @SuppressLint("CheckResult")
    @NotNull
    public final Observable<ThirdLoginResult> loginByThird(@NotNull ThirdLoginSource source) {
        Map<String, String> map = getBaseArgument(source);

        // Each third-party field is flattened into a bracketed form key, for example openId mapped
        // to 123 is sent as thirdUser[openId]=123; a null value throws NullPointerException at
        // toString before any request is made.
        for (Map.Entry<String, Object> entry : source.getThirdInformation().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue().toString();
            map.put("thirdUser[" + key + "]", value);
        }

        map.putAll(MapsKt.mapOf(
                TuplesKt.to("fromSource", String.valueOf(source.source()))
        ));

        // The login type is passed separately from the form, so one method serves every
        // third-party provider.
        return accountService.loginByThird(source.getThirdLoginType(), map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new io.reactivex.functions.Function<ThirdLoginResult, ThirdLoginResult>() {
                    @Override
                    public ThirdLoginResult apply(@NotNull ThirdLoginResult it) throws Exception {
                        if (!it.ok()) {
                            throw new LoginErrorException(it.getCode(), it.getMsg());
                        }
                        return it;
                    }
                })
                .doOnNext(new Consumer<ThirdLoginResult>() {
                    @Override
                    public void accept(ThirdLoginResult thirdLoginResult) {
                        AccountStore store = ZanAccount.services().accountStore();
                        SignInModel model = new SignInModel();
                        model.accessToken = thirdLoginResult.carmen().getAccessToken();
                        model.expiresIn = thirdLoginResult.carmen().getExpiresIn();
                        model.refreshToken = thirdLoginResult.carmen().getRefreshToken();
                        // Unlike the SMS replies, the session id here sits one level deeper, under
                        // the user-session object.
                        model.sessionId = thirdLoginResult.getData().getUserSession().getSessionId();
                        store.save(model);
                    }
                });
    }

    @NotNull
    public final Observable<RegisterResult> registerBySms(@NotNull CommonSource source) {
        Map<String, String> map = getBaseArgument(source);
        // Level and length are computed from the plaintext before encryption, for example abc123
        // gives level 3 and length 6, while only the encrypted form of the password itself is
        // sent.
        map.putAll(MapsKt.mapOf(
                TuplesKt.to("smsCaptcha", String.valueOf(source.getCaptcha())),
                TuplesKt.to("fromSource", String.valueOf(source.source())),
                TuplesKt.to("passwordLevel", String.valueOf(getPasswordLevel(source.passWord()))),
                TuplesKt.to("password", cryptoUtil.encrypt(source.passWord())),
                TuplesKt.to("passwordLength", String.valueOf(source.passWord().length()))
        ));

        return accountService.registerBySms(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new io.reactivex.functions.Function<RegisterResult, RegisterResult>() {
                    @Override
                    public RegisterResult apply(@NotNull RegisterResult it) throws Exception {
                        if (!it.ok()) {
                            throw new RegisterErrorException(it.getCode(), it.getMsg());
                        }
                        return it;
                    }
                })
                .doOnNext(new Consumer<RegisterResult>() {
                    @Override
                    public void accept(RegisterResult loginResult) {
                        AccountStore store = ZanAccount.services().accountStore();
                        SignInModel model = new SignInModel();
                        model.accessToken = loginResult.carmen().getAccessToken();
                        model.expiresIn = loginResult.carmen().getExpiresIn();
                        model.refreshToken = loginResult.carmen().getRefreshToken();
                        model.sessionId = loginResult.getData().getSessionId();
                        store.save(model);
                    }
                });
    }

    /**
     * Sends the same fields as registerBySms, but failures surface as ChangePasswordErrorException
     * and there is no doOnNext, so a successful reset stores no tokens.
     */
    @NotNull
    public final Observable<ChangePasswordResult> reWriteBySms(@NotNull CommonSource source) {
        Map<String, String> map = getBaseArgument(source);
        map.putAll(MapsKt.mapOf(
                TuplesKt.to("smsCaptcha", String.valueOf(source.getCaptcha())),
                TuplesKt.to("fromSource", String.valueOf(source.source())),
                TuplesKt.to("passwordLevel", String.valueOf(getPasswordLevel(source.passWord()))),
                TuplesKt.to("password", cryptoUtil.encrypt(source.passWord())),
                TuplesKt.to("passwordLength", String.valueOf(source.passWord().length()))
        ));

        return accountService.reWriteBySms(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new io.reactivex.functions.Function<ChangePasswordResult, ChangePasswordResult>() {
                    @Override
                    public ChangePasswordResult apply(@NotNull ChangePasswordResult it) throws Exception {
                        if (!it.ok()) {
                            throw new ChangePasswordErrorException(it.getCode(), it.getMsg());
                        }
                        return it;
                    }
                });
    }

    @NotNull
    public final Map<String, String> getBaseArgument(@NotNull BehaviorSource source) {
        Double latitude = DeviceReporter.getLatitude();
        double latitudeDouble = latitude != null ? latitude.doubleValue() : 0.0;
        Double longitude = DeviceReporter.getLongitude();
        double longitudeDouble = longitude != null ? longitude.doubleValue() : 0.0;

        return MapsKt.mutableMapOf(
                TuplesKt.to("carmenClient[clientId]", ZanSecurity.getSecString("CLIENT_ID")),
                TuplesKt.to("carmenClient[clientSecret]", ZanSecurity.getSecString("CLIENT_SECRET")),
                TuplesKt.to("mobile", source.phone()),
                TuplesKt.to("countryCode", TextUtils.isEmpty(source.countryCode()) ? "+86" : source.countryCode()),
                TuplesKt.to("scene[deviceName]", Build.DEVICE),
                TuplesKt.to("scene[deviceType]", "1"),
                TuplesKt.to(
                        "scene[deviceId]",
                        AnalyticsTracker
                                .Companion
                                .getInstance(getContext().getApplicationContext()).
                                getUserId()
                ),
                TuplesKt.to("scene[geoLatitude]", String.valueOf(latitudeDouble)),
                TuplesKt.to("scene[geoLongitude]", String.valueOf(longitudeDouble))
        );
    }

    // 1 when the password uses a single character class only, otherwise 2 or 3
    public final int getPasswordLevel(@NotNull String password) {
        // The first three patterns need one or more characters, so an empty password skips level 1
        // and falls through; abc or 123 gives 1, while aB3 fails all three and also fails the next
        // pattern, which must match the whole string starting with a slash, so it gives 3.
        return Pattern.matches("^[a-z]+$", password) || Pattern.matches("^[A-Z]+$", password) || Pattern.matches("^[0-9]+$", password)
                ? 1
                : Pattern.matches("/[^A-Za-z0-9]+/.", password) ? 2 : 3;
    }
}
