package com.dornevik.wxd.common.business.response;

import android.support.annotation.Keep;

import com.dornevik.wxd.common.business.entity.FollowersItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of kdt.fenxiao.enterprise.following.get: the followed suppliers and their total count.
 */
@Keep
public class SupplierFollowResponse {

    @SerializedName("total_results")
    public int totalResults;

    @SerializedName("followers")
    public List<FollowersItem> followers;
}
