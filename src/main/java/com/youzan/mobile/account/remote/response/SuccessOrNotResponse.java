package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Gateway reply that only tells whether the call succeeded.
 */
public class SuccessOrNotResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    /**
     * The overall result of the call: no error envelope and a success flag in the body.
     */
    public boolean isSuccessful() {
        return errorResponse == null && response != null && response.success;
    }

    public static class Response {
        @SerializedName("is_success")
        public boolean success;
    }
}
