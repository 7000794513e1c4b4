/*
 * A page of invited member shops. members is mapped by its field name, while has_next and
 * total_results use explicit keys. Defaults are an empty list, false and 0.
 */
package com.dornevik.wxd.mine.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: 邀请成员列表返回
 */
@Keep
public class InviteMemembersResponse implements Serializable {
    public ArrayList<InviteShopItem> members = new ArrayList<>();

    @SerializedName("has_next")
    public boolean hasNext = false;

    @SerializedName("total_results")
    public int totalResults = 0;
}
