/*
 * Wraps the order brief reply; Gson places the object under the response key into orderChatItem.
 */
package com.dornevik.wxd.chat.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.chat.entity.OrderChatItem;
import com.youzan.mobile.remote.response.BaseResponse;

public class OrderChatResponse extends BaseResponse {
    @SerializedName("response")
    public OrderChatItem orderChatItem;
}
