/*
 * Gson holder for one entry of a goods item's "item_qrcodes" list. The id is an int, and
 * everything else, including the discount and decrease amounts, is kept as a string.
 */
package com.dornevik.wxd.goods.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GoodsQrcodeItem {


    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("desc")
    public String desc;
    @SerializedName("link_url")
    public String linkUrl;
    @SerializedName("type")
    public String type;
    @SerializedName("discount")
    public String discount;
    @SerializedName("decrease")
    public String decrease;
    @SerializedName("weixin_qrcode_url")
    public String weixinQrcodeUrl;
    @SerializedName("created")
    public String created;


}
