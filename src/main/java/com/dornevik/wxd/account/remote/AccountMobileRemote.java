/*
 * Retrofit interface for two account endpoints: a GET that fetches an account by the account_id
 * query parameter, and a form-encoded POST that changes the bound mobile. Both wrap the body in
 * Response, so callers also see the HTTP status and headers.
 */
package com.dornevik.wxd.account.remote;

import com.dornevik.wxd.account.remote.response.AccountResponse;
import com.dornevik.wxd.account.remote.response.MobileUpdateResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountMobileRemote {
    @GET("kdt.account/1.0.0/get")
    Observable<Response<AccountResponse>> fetchAccount(@Query("account_id") String account);

    @FormUrlEncoded
    @POST("youzan.fenxiao.wxd.account.mobile/1.0.0/update")
    Observable<Response<MobileUpdateResponse>> updateMobile(@Field("smsCode") String smsCode, @Field("newMobile") String newMobile,
                                           @Field("countryCode") String countryCode);

}
