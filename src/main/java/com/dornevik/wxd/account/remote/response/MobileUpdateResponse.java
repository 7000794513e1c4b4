/*
 * Gson shape of the mobile update reply. Under "response" it holds a type string and a content
 * object with title and msg. The new-mobile step shows a dialog only when type is "alert".
 */
package com.dornevik.wxd.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class MobileUpdateResponse extends BaseResponse {
    @SerializedName("response")
    public MobileUpdateResult response;

    public static class MobileUpdateResult {
        @SerializedName("type")
        public String type;

        @SerializedName("content")
        public AlertContent content;
    }

    public static class AlertContent {
        @SerializedName("title")
        public String title;
        @SerializedName("msg")
        public String msg;
    }
}
