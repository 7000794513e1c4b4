/*
 * Retrofit interface that sends a GET to the dashboard path and emits the whole Retrofit Response
 * around a DashboardResponse through an Observable.
 */
package com.dornevik.wxd.overview.service;

import com.dornevik.wxd.overview.model.DashboardResponse;

import retrofit2.Response;
import retrofit2.http.GET;

import rx.Observable;

public interface DashboardApi {
    @GET("wxd.shop.dashboard/1.0.0/get")
    Observable<Response<DashboardResponse>> getDashboard();
}
