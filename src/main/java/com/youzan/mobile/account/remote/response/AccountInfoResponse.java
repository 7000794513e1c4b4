package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.account.model.AccountInfoModel;
import com.youzan.mobile.remote.response.BaseResponse;

public class AccountInfoResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public static class Response {
        @SerializedName("account")
        public AccountInfoModel account;
    }
}
