/*
 * Account view model that puts password login, SMS sending and captcha checks behind a captcha
 * token. getToken fetches a token for a business type and stores it with the time it arrived. The
 * token-guarded methods pass their work through checkToken, which emits
 * SlideCaptchaTokenNullException while no token is stored, so getToken must have emitted before
 * getSlidingCaptchaData, checkSlidingCaptcha, checkBehaviorData, loginByPassword or sendSms are
 * subscribed to. Each guarded method builds its request in a small Function1 class that receives
 * the token, runs the call on the io scheduler and delivers results on the Android main thread.
 * The other SMS, register and third-party methods hand straight off to NewAccountAPI without a
 * token.
 */
package com.youzan.mobile.account.ui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.NewAccountAPI;
import com.youzan.mobile.account.behavior.CommonSource;
import com.youzan.mobile.account.behavior.LoginAndRegisterSource;
import com.youzan.mobile.account.behavior.SmsSource;
import com.youzan.mobile.account.behavior.ThirdLoginSource;
import com.youzan.mobile.account.error.LoginErrorException;
import com.youzan.mobile.account.error.PasswordErrorException;
import com.youzan.mobile.account.error.SlideCaptchaCheckTimeoutException;
import com.youzan.mobile.account.error.SlideCaptchaNetworkException;
import com.youzan.mobile.account.error.SlideCaptchaTimeoutException;
import com.youzan.mobile.account.error.SlideCaptchaTokenNullException;
import com.youzan.mobile.account.error.SmsErrorException;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.model.captcha.SlidingCheckData;
import com.youzan.mobile.account.model.captcha.SlidingCheckResponse;
import com.youzan.mobile.account.model.captcha.SlidingRequestModel;
import com.youzan.mobile.account.model.login.BaseAccountResult;
import com.youzan.mobile.account.model.login.BehaviorVerificationData;
import com.youzan.mobile.account.model.login.ChangePasswordResult;
import com.youzan.mobile.account.model.login.LoginResult;
import com.youzan.mobile.account.model.login.RegisterResult;
import com.youzan.mobile.account.model.login.ThirdLoginResult;
import com.youzan.mobile.account.remote.response.CaptchaObtainInfoResult;
import com.youzan.mobile.account.remote.services.SlidingCaptchaService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class BehaviorPresenter extends AndroidViewModel {
    public static final Companion Companion = new Companion(null);
    private final Application app;

    public static final class Companion {
        private Companion() {
        }

        public Companion(Object defaultConstructorMarker) {
            this();
        }

        /**
         * Factory that builds BehaviorPresenter, or a subclass of it, through a constructor taking
         * Application and passes it the captured app; any other model class goes to the default
         * AndroidViewModelFactory behaviour.
         */
        public static ViewModelProvider.AndroidViewModelFactory create(Application app) {
            Intrinsics.checkParameterIsNotNull(app, "app");
            return new ViewModelProvider.AndroidViewModelFactory(app) {

                @Override
                public <T extends ViewModel> T create(Class<T> modelClass) {
                    Intrinsics.checkParameterIsNotNull(modelClass, "modelClass");
                    try {
                        // isAssignableFrom is true for BehaviorPresenter and its subclasses, and
                        // each such class needs a public constructor taking Application, or
                        // getConstructor throws NoSuchMethodException.
                        return BehaviorPresenter.class.isAssignableFrom(modelClass)
                                ? modelClass.getConstructor(Application.class).newInstance(app) : super.create(modelClass);
                    } catch (ReflectiveOperationException e) {
                        // A missing constructor, a failed instantiation or an exception thrown by
                        // the constructor reaches the caller unwrapped, as the original checked
                        // exception.
                        throw rethrow(e);
                    }
                }
            };

        }
    }

    // Rethrows a checked exception as is, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The cast is unchecked and erased, so the original Throwable is what gets thrown; the
        // declared RuntimeException return only lets callers write throw rethrow(e) and satisfy
        // the compiler.
        throw (E) thrown;
    }

    private final NewAccountAPI newAccountAPI;
    private final SlidingCaptchaService captchaService;
    /**
     * Captcha kind sent with sliding-puzzle requests; the constructor sets it to 1.
     */
    private final int CAPTCHA_TYPE;
    /**
     * Captcha kind sent by checkBehaviorData; the constructor sets it to 2.
     */
    private final int CLICK_TYPE;
    private final Gson gson;
    /**
     * Token lifetime in milliseconds (50000) that checkSlidingCaptcha enforces before sending a
     * check.
     */
    private final int FIFTY_SECONDS;
    /**
     * Latest captcha token from getToken; null until the first fetch emits, and replaced by each
     * later fetch.
     */
    private String token;
    /**
     * Wall-clock milliseconds when token was last stored; 0 until then.
     */
    private long tokenInitTime;

    public final Application getApp() {
        return this.app;
    }

    // Runs the action with the current captcha token, or fails when no token has been fetched.
    private final <T> Observable<T> checkToken(Function1<? super String, ? extends Observable<T>> action) {
        // TextUtils.isEmpty counts both null and "" as missing, so an empty token from the server
        // also leads to the error branch.
        if (!TextUtils.isEmpty(token)) {
            String savedToken = this.token;
            return action.invoke(savedToken == null ? "" : savedToken);
        }
        // The error is delivered to subscribers through onError rather than thrown from this
        // method.
        Observable<T> error = Observable.error(new SlideCaptchaTokenNullException());
        Intrinsics.checkExpressionValueIsNotNull(error, "Observable.error(SlideCaptchaTokenNullException())");
        return error;
    }

    /**
     * Fetches a captcha token for bizType; a response that is not ok becomes a RuntimeException
     * carrying the server message, and nothing is stored unless the returned Observable is
     * subscribed to.
     */
    public final Observable<String> getToken(int bizType) {
        Observable<String> onNext = this.captchaService.fetchCaptchaToken(bizType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(response -> {
            if (!response.ok()) {
                throw new RuntimeException(response.getMsg());
            }
            return response.getData();
        }).doOnNext(data -> {
            // doOnNext sits after observeOn, so token and tokenInitTime are written on the main
            // thread, which later guarded calls read.
            token = data;
            tokenInitTime = System.currentTimeMillis();
        });
        Intrinsics.checkExpressionValueIsNotNull(onNext, "captchaService.fetchCapt…illis()\n                }");
        return onNext;
    }

    /**
     * Loads sliding-puzzle data for the stored token with the sliding captcha kind; a failed
     * response becomes a RuntimeException whose message joins a fixed prefix with the server
     * message.
     */
    public final Observable<CaptchaObtainInfoResult> getSlidingCaptchaData() {

        final class SlidingCaptchaDataFunction extends Lambda<Observable<CaptchaObtainInfoResult>> implements Function1<String, Observable<CaptchaObtainInfoResult>> {
            SlidingCaptchaDataFunction() {
                super(1);
            }

            public final Observable<CaptchaObtainInfoResult> invoke(String token) {
                Intrinsics.checkParameterIsNotNull(token, "token");
                return captchaService.getCaptchaData(token, CAPTCHA_TYPE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(response -> {
                    if (!response.ok()) {
                        throw new RuntimeException("\u83b7\u53d6\u9a8c\u8bc1\u7801\u6570\u636e\u5931\u8d25, " + response.getMsg());
                    }
                    return response.realData();
                });
            }
        }

        return checkToken(new SlidingCaptchaDataFunction());
    }

    @SuppressLint({"CheckResult"})
    public final Observable<Boolean> checkSlidingCaptcha(int bizType, SlidingRequestModel slidingRequestModel) {
        Intrinsics.checkParameterIsNotNull(slidingRequestModel, "slidingRequestModel");

        final class CheckSlidingCaptchaFunction extends Lambda<Observable<Boolean>> implements Function1<String, Observable<Boolean>> {
            final int bizType;
            final SlidingRequestModel slidingRequestModel;

            CheckSlidingCaptchaFunction(SlidingRequestModel requestModel, int type) {
                super(1);
                this.slidingRequestModel = requestModel;
                this.bizType = type;
            }

            public final Observable<Boolean> invoke(String token) {
                Intrinsics.checkParameterIsNotNull(token, "token");
                // Example: a token stored at t=1000 ms and a call at t=51000 ms give 50000 >=
                // 50000, so the call fails with SlideCaptchaTimeoutException and no request is
                // sent.
                if (System.currentTimeMillis() - tokenInitTime >= FIFTY_SECONDS) {
                    return Observable.error(new SlideCaptchaTimeoutException());
                }
                // This runs synchronously on the thread that calls checkSlidingCaptcha, because
                // checkToken invokes the function immediately, before any scheduler applies.
                String encrypt = newAccountAPI.getCryptoUtil$account_release().encrypt(gson.toJson(slidingRequestModel));
                return captchaService.checkCaptcha(token, bizType, CAPTCHA_TYPE, encrypt).map(httpResponse -> {
                    // Non-2xx HTTP statuses and node errors in the body both become
                    // SlideCaptchaNetworkException, which keeps them apart from a plain false
                    // result.
                    if (!httpResponse.isSuccessful()) {
                        throw new SlideCaptchaNetworkException();
                    }
                    SlidingCheckResponse response = httpResponse.body();
                    if (response != null && response.nodeError()) {
                        throw new SlideCaptchaNetworkException();
                    }
                    SlidingCheckResponse checkResponse = httpResponse.body();
                    if (checkResponse != null) {
                        SlidingCheckData data = checkResponse.getData();
                        if (data != null) {
                            return data.getSuccess();
                        }
                    }
                    // If nothing arrives within 5 seconds, the fallback Observable takes over and
                    // the subscriber gets SlideCaptchaCheckTimeoutException.
                    return false;
                }).timeout(5, TimeUnit.SECONDS, Observable.error(new SlideCaptchaCheckTimeoutException())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        }

        return checkToken(new CheckSlidingCaptchaFunction(slidingRequestModel, bizType));
    }

    /**
     * Sends click-behaviour data the same way checkSlidingCaptcha sends a puzzle answer, but with
     * CLICK_TYPE, with no token-age check and with no 5-second timeout.
     */
    public final Observable<Boolean> checkBehaviorData(int bizType, BehaviorVerificationData data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        // Serialization and encryption happen before checkToken runs, so they take place even when
        // no token is stored.
        final String encrypt = newAccountAPI.getCryptoUtil$account_release().encrypt(gson.toJson(data));

        final class CheckBehaviorDataFunction extends Lambda<Observable<Boolean>> implements Function1<String, Observable<Boolean>> {
            final int bizType;
            final String encryptedJson;

            CheckBehaviorDataFunction(int type, String encryptedJson) {
                super(1);
                this.bizType = type;
                this.encryptedJson = encryptedJson;
            }

            public final Observable<Boolean> invoke(String token) {
                Intrinsics.checkParameterIsNotNull(token, "token");
                return captchaService.checkCaptcha(token, bizType, CLICK_TYPE, encryptedJson).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(httpResponse -> {
                    if (!httpResponse.isSuccessful()) {
                        throw new SlideCaptchaNetworkException();
                    }
                    SlidingCheckResponse response = httpResponse.body();
                    if (response != null && response.nodeError()) {
                        throw new SlideCaptchaNetworkException();
                    }
                    SlidingCheckResponse checkResponse = httpResponse.body();
                    if (checkResponse != null) {
                        SlidingCheckData checkData = checkResponse.getData();
                        if (checkData != null) {
                            return checkData.getSuccess();
                        }
                    }
                    return false;
                });
            }
        }

        return checkToken(new CheckBehaviorDataFunction(bizType, encrypt));
    }

    @SuppressLint({"CheckResult"})
    public final Observable<LoginResult> loginByPassword(CommonSource source) {
        Intrinsics.checkParameterIsNotNull(source, "source");

        final class LoginByPasswordFunction extends Lambda<Observable<LoginResult>> implements Function1<String, Observable<LoginResult>> {
            final CommonSource source;

            LoginByPasswordFunction(CommonSource commonSource) {
                super(1);
                this.source = commonSource;
            }

            public final Observable<LoginResult> invoke(String token) {
                Intrinsics.checkParameterIsNotNull(token, "token");
                // NewAccountAPI supplies the base arguments for the source; the password entries
                // and ticket are put on top and replace any keys of the same name.
                Map<String, String> baseArgument = newAccountAPI.getBaseArgument(source);
                // passwordLevel and passwordLength come from the plain password before it is
                // encrypted; for example, a 10-character password sends passwordLength "10".
                baseArgument.putAll(MapsKt.mapOf(TuplesKt.to("passwordLevel", String.valueOf(newAccountAPI.getPasswordLevel(source.passWord()))), TuplesKt.to("password", newAccountAPI.getCryptoUtil$account_release().encrypt(source.passWord())), TuplesKt.to("passwordLength", String.valueOf(source.passWord().length())), TuplesKt.to("fromSource", String.valueOf(source.source())), TuplesKt.to("ticket", token)));
                return newAccountAPI.getAccountService().loginByPassword(baseArgument).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(result -> {
                    if (!result.ok()) {
                        // A failure becomes PasswordErrorException when the result flags a
                        // password error and LoginErrorException otherwise, both carrying the
                        // server code and message.
                        if (result.passwordError()) {
                            throw new PasswordErrorException(result.getCode(), result.getMsg());
                        }
                        throw new LoginErrorException(result.getCode(), result.getMsg());
                    }
                    return result;
                }).doOnNext(result -> {
                    // Only results that passed the ok check reach this step, which saves the
                    // carmen access token, expiry, refresh token and the session id to the shared
                    // account store.
                    AccountStore store = ZanAccount.services().accountStore();
                    SignInModel model = new SignInModel();
                    model.accessToken = result.carmen().getAccessToken();
                    model.expiresIn = result.carmen().getExpiresIn();
                    model.refreshToken = result.carmen().getRefreshToken();
                    model.sessionId = result.getData().getSessionId();
                    store.save(model);
                });
            }
        }

        return checkToken(new LoginByPasswordFunction(source));
    }

    @SuppressLint({"CheckResult"})
    public final Observable<LoginResult> loginBySms(CommonSource source) {
        Intrinsics.checkParameterIsNotNull(source, "source");
        return newAccountAPI.loginBySms(source);
    }

    @SuppressLint({"CheckResult"})
    public final Observable<LoginResult> loginAndRegisterBySms(LoginAndRegisterSource source) {
        Intrinsics.checkParameterIsNotNull(source, "source");
        return this.newAccountAPI.loginAndRegisterBySms(source);
    }

    @SuppressLint({"CheckResult"})
    public final Observable<ThirdLoginResult> loginByThird(ThirdLoginSource source) {
        Intrinsics.checkParameterIsNotNull(source, "source");
        return this.newAccountAPI.loginByThird(source);
    }

    @SuppressLint({"CheckResult"})
    public final Observable<RegisterResult> registerBySms(CommonSource source) {
        Intrinsics.checkParameterIsNotNull(source, "source");
        return this.newAccountAPI.registerBySms(source);
    }

    @SuppressLint({"CheckResult"})
    public final Observable<ChangePasswordResult> reWriteBySms(CommonSource source) {
        Intrinsics.checkParameterIsNotNull(source, "source");
        return this.newAccountAPI.reWriteBySms(source);
    }

    /**
     * Sends an SMS of the source's type with the captcha token as ticket; a result that is not ok
     * becomes SmsErrorException with the server code and message.
     */
    public final Observable<BaseAccountResult> sendSms(SmsSource source) {
        Intrinsics.checkParameterIsNotNull(source, "source");

        final class SendSmsFunction extends Lambda<Observable<BaseAccountResult>> implements Function1<String, Observable<BaseAccountResult>> {
            final SmsSource source;

            SendSmsFunction(SmsSource smsSource) {
                super(1);
                this.source = smsSource;
            }

            public final Observable<BaseAccountResult> invoke(String token) {
                Intrinsics.checkParameterIsNotNull(token, "token");
                Map<String, String> baseArgument = newAccountAPI.getBaseArgument(source);
                baseArgument.put("ticket", token);
                return newAccountAPI.getAccountService().sendSms(source.getSmsType(), baseArgument).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(result -> {
                    if (!result.ok()) {
                        throw new SmsErrorException(result.getCode(), result.getMsg());
                    }
                    return result;
                });
            }
        }

        return checkToken(new SendSmsFunction(source));
    }

    /**
     * Resolves NewAccountAPI from the account service registry and builds the captcha service from
     * its passport Retrofit instance; token starts null, so guarded calls fail until getToken has
     * emitted.
     */
    public BehaviorPresenter(Application app) {
        super(app);
        Intrinsics.checkParameterIsNotNull(app, "app");
        this.app = app;
        this.newAccountAPI = ZanAccount.services().getService(NewAccountAPI.class);
        this.captchaService = this.newAccountAPI.getPassportRetrofit().create(SlidingCaptchaService.class);
        this.CAPTCHA_TYPE = 1;
        this.CLICK_TYPE = 2;
        this.gson = new Gson();
        this.FIFTY_SECONDS = 50000;
    }
}
