/*
 * Holds one push message payload, with Gson mapping the snake_case keys team_name, kdt_id and
 * order_no to camelCase fields; getUri picks the link to open.
 */
package com.dornevik.wxd.business.push.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.common.utils.StringUtils;

@Keep
public class PushMsgData {

    public String content;

    public String title;

    public String uri;

    public String type;

    public String nickname;

    public String talkerId;

    @SerializedName("conversationId")
    public String conversationId;

    @SerializedName("team_name")
    public String teamName;

    @SerializedName("kdt_id")
    public String kdtId;

    @SerializedName("order_no")
    public String orderNo;

    public String sid;

    /**
     * Returns uri when it is non-empty, otherwise type when that is non-empty, otherwise an empty
     * string, so callers never get null.
     */
    public String getUri() {
        if (!StringUtils.isEmpty(uri)) {
            return uri;
        } else {
            return !StringUtils.isEmpty(type) ? type : "";
        }
    }
}
