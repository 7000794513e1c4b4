package com.youzan.mobile.account.remote.services;

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.e_2;

public interface PushService {

    @GET("kdtpartner.app.active/1.0.0/set")
    e_2<Response<SuccessOrNotResponse>>set(@QueryMap Map<String, String> params);

    @GET("kdtpartner.app.active/1.0.0/delete")
    e_2<Response<SuccessOrNotResponse>> delete();
}
