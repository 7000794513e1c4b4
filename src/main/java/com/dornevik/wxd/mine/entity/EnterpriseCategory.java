/*
 * Describes one enterprise category entry from the category list, and classifies it by comparing
 * its title with two fixed title constants.
 */
package com.dornevik.wxd.mine.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class EnterpriseCategory {

    @SerializedName("category_id")
    public String categoryId;

    @SerializedName("title")
    public String title;

    @SerializedName("is_native")
    public boolean isNative;

    @SerializedName("url")
    public String url;

    /**
     * Matching is by exact title text, so a title with extra spaces or any other wording matches
     * neither constant.
     */
    private static final String MAIN_GOODS = "主打商品";
    private static final String ENTERPRISE_TRENDS = "企业动态";
    /**
     * 是否是企业动态
     *
     * @return 是否是企业动态
     */
    public boolean isEnterpriseTrends(){
        // A null title returns false instead of throwing.
        return (title != null && title.equals(ENTERPRISE_TRENDS));
    }

    /**
     * 是否是主打商品
     *
     * @return 是否是主打商品
     */
    public boolean isMainGoods(){
        return (title != null && title.equals(MAIN_GOODS));
    }
}
