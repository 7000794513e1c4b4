/*
 * Body of getItemImages; Gson parses the images list under response straight into
 * WxTimeLineMultiplePicShareItem entries, using those entries' own field mapping.
 */
package com.dornevik.wxd.common.share.api.response;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.common.share.entity.WxTimeLineMultiplePicShareItem;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class ImagesResponse extends BaseResponse {

    @SerializedName("response")
    public ImagesContainer response;

    public static class ImagesContainer {

        @SerializedName("images")
        public List<WxTimeLineMultiplePicShareItem> images;
    }
}
