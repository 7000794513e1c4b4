/*
 * Gson shape of the account fetch reply, which nests the AccountItem under "response" and then
 * "account".
 */
package com.dornevik.wxd.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.account.api.entity.AccountItem;
import com.youzan.mobile.remote.response.BaseResponse;

public class AccountResponse extends BaseResponse {

    @SerializedName("response")
    public AccountData response;

    public static class AccountData{
        @SerializedName("account")
        public AccountItem account;
    }
}
