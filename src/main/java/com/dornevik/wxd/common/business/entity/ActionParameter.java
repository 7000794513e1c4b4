/*
 * Holds the settings of a server-driven action, filled by Gson from a JSON object such as the
 * tool_parameter string that ServerActionModel.getParameter parses.
 */
package com.dornevik.wxd.common.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActionParameter {
    @SerializedName("title") public String title;
    @SerializedName("message") public String message;
    /**
     * Gson reads this from the key spelled "cancle", so the payload must use that exact key for
     * the cancel button to be filled.
     */
    @SerializedName("cancle") public CancelButton cancel;
    @SerializedName("confirm") public ConfirmButton confirm;
    @SerializedName("required_keys") public List<String> requiredKeys;
    @SerializedName("detail_url") public String detailUrl;

    public static final class CancelButton {
        @SerializedName("name") public String name;
    }

    public static final class ConfirmButton {
        @SerializedName("name") public String name;
        @SerializedName("click") public String click;
    }
}
