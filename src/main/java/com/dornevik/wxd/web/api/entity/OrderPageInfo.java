/*
 * Gson-mapped description of an order page: order number, url, alias, page name and whether it
 * came from a scheme, each bound to the JSON name in its annotation. Only url can be read back
 * through this class.
 */
package com.dornevik.wxd.web.api.entity;

import com.google.gson.annotations.SerializedName;

public class OrderPageInfo {
    @SerializedName("order_no")
    private String orderNo;
    @SerializedName("url")
    private String url;
    @SerializedName("alias")
    private String alias;
    @SerializedName("page")
    private String page;
    @SerializedName("from_scheme")
    private boolean fromScheme;
    public void setPage(String page) {
        this.page = page;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setFromScheme(boolean fromScheme) {
        this.fromScheme = fromScheme;
    }

}
