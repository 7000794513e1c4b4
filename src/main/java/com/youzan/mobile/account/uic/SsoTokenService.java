/*
 * Retrofit interface for the SSO login flow: getting an initial token from client credentials,
 * password and captcha sign-in, and refreshing the login and the session. Each call posts a form
 * and emits the full HTTP Response wrapping an SSOResponse of the matching model, so callers can
 * check the status before reading the body.
 */
package com.youzan.mobile.account.uic;

import com.youzan.mobile.account.model.SessionModel;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.model.TokenModel;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface SsoTokenService {

    /**
     * Unlike OpenTokenService, these paths have no leading slash, so Retrofit resolves them under
     * the base URL's path rather than at the host root.
     */
    @FormUrlEncoded
    @POST("sso/open/initToken")
    Observable<Response<SSOResponse<TokenModel>>> fetchInitToken(@Field("client_id") String clientId,
                                                          @Field("client_secret") String clientSecret);

    @FormUrlEncoded
    @POST("sso/yzApp/login")
    Observable<Response<SSOResponse<SignInModel>>> signIn(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("access/yzapp/login/captcha")
    Observable<Response<SSOResponse<SignInModel>>> signInByCaptcha(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("sso/yzApp/refreshLogin")
    Observable<Response<SSOResponse<SignInModel>>> refreshToken(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("sso/yzApp/refreshSession")
    Observable<Response<SSOResponse<SessionModel>>> refreshSessionId(@FieldMap Map<String, String> params);

}
