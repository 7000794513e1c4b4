/*
 * Wraps the goods brief reply; Gson places the object under the response key into goodsChatItem.
 */
package com.dornevik.wxd.chat.remote.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.chat.api.entity.GoodsChatItem;
import com.youzan.mobile.remote.response.BaseResponse;

public class GoodsChatResponse extends BaseResponse {
    @SerializedName("response")
    public GoodsChatItem goodsChatItem;
}
