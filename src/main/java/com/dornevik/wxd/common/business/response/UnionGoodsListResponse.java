package com.dornevik.wxd.common.business.response;

import android.support.annotation.Keep;

import com.dornevik.wxd.common.coreentity.ShareModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of union.items.repository: the goods and the total number of results.
 */
@Keep
public class UnionGoodsListResponse {

    @SerializedName("total_results")
    public int totalResults;

    @SerializedName("items")
    public List<ShareModel> items;

    public List<ShareModel> getUnionGoodsList() {
        return items;
    }

    public int getResultSize() {
        return totalResults;
    }
}
