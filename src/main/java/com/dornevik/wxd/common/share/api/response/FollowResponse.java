/*
 * Body shared by the follow and unfollow calls; response.is_success carries the server's success
 * flag.
 */
package com.dornevik.wxd.common.share.api.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class FollowResponse extends BaseResponse {

    @SerializedName("response")
    public FollowResult response;

    public static class FollowResult {

        @SerializedName("is_success")
        public boolean isSuccess;

    }

}
