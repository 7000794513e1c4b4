package com.dornevik.wxd.common.business.union;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A goods item in the union market; its landing page is shared.
 */
@Keep
public class UnionItem {

    @SerializedName("landing")
    public String landing;

    public String getLanding() {
        return landing;
    }
}
