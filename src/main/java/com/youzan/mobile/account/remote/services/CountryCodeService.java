/*
 * Declares one GET endpoint that fetches the country-code list and wraps the raw Retrofit Response
 * in an RxJava 1 Observable.
 */
package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.CountryCodeResponse;

import retrofit2.Response;
import retrofit2.http.GET;

import rx.Observable;

public interface CountryCodeService {
    @GET("account.countryCode.CountryCodeService/1.0.0/getFirstPyCountryMap")
    Observable<Response<CountryCodeResponse>> retrieve();
}
