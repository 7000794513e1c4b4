package com.dornevik.wxd.common.business.response;

import android.support.annotation.Keep;

import com.dornevik.wxd.common.business.entity.ShareFilterCategory;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of union.categories.get.
 */
@Keep
public class UnionGoodsCategoryResponse {

    @SerializedName("categories")
    public List<ShareFilterCategory> categories;

    public List<ShareFilterCategory> getCategories() {
        return categories;
    }
}
