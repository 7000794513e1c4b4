/*
 * Gson-decoded element of GoodsDetailItem.itemQrcodes. Its id is an int, while every other field
 * stays as JSON text.
 */
package com.dornevik.wxd.business.goods.entity;

import com.google.gson.annotations.SerializedName;

public class GoodsQrcodeItem {
    @SerializedName("id")
    public int id;
    @SerializedName("type")
    public String type;
    @SerializedName("name")
    public String name;
    @SerializedName("link_url")
    public String linkUrl;
    /**
     * discount and decrease are kept as strings and are not parsed here, so any arithmetic on them
     * needs a conversion first.
     */
    @SerializedName("discount")
    public String discount;
    @SerializedName("decrease")
    public String decrease;
    @SerializedName("created")
    public String created;
    @SerializedName("desc")
    public String desc;
    @SerializedName("weixin_qrcode_url")
    public String weixinQrcodeUrl;
}
