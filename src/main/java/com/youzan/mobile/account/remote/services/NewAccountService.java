/*
 * Declares the account endpoints for password, SMS and third-party login, SMS registration and
 * password rewrite. Unlike the other services here, they use RxJava 2 Observables typed to the
 * parsed body, so Retrofit reports a non-2xx status as an HttpException error, not as an emitted
 * value. Every call is a form-encoded POST whose params map becomes form fields. The two templated
 * calls take a path segment, which the SmsType and ThirdLoginType singletons supply.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.model.login.BaseAccountResult;
import com.youzan.mobile.account.model.login.ChangePasswordResult;
import com.youzan.mobile.account.model.login.LoginResult;
import com.youzan.mobile.account.model.login.RegisterResult;
import com.youzan.mobile.account.model.login.ThirdLoginResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface NewAccountService {

    /**
     * 密码登录
     */
    @FormUrlEncoded
    @POST("api/login/native/by-password.json")
    Observable<LoginResult> loginByPassword(@FieldMap Map<String, String> params);

    /**
     * 验证码登录
     */
    @FormUrlEncoded
    @POST("api/login/native/by-sms.json")
    Observable<LoginResult> loginBySms(@FieldMap Map<String, String> params);

    /**
     * 验证码注册
     */
    @FormUrlEncoded
    @POST("api/register/native/by-sms.json")
    Observable<RegisterResult> registerBySms(@FieldMap Map<String, String> params);

    /**
     * 验证码登录注册
     */
    @FormUrlEncoded
    @POST("api/login-and-register/native/by-sms.json")
    Observable<LoginResult> loginAndRegisterBySms(@FieldMap Map<String, String> params);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("api/rewrite/native/by-sms.json")
    Observable<ChangePasswordResult> reWriteBySms(@FieldMap Map<String, String> params);

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("api/{type}/native/send-sms.json")
    Observable<BaseAccountResult> sendSms(@Path(value = "type") String type,@FieldMap Map<String, String> params);

    /**
     * 第三方登录
     */
    @FormUrlEncoded
    @POST("api/auth/{type}/native/by-code.json")
    Observable<ThirdLoginResult> loginByThird(@Path(value = "type") String type,@FieldMap Map<String, String> params);
}
