package com.dornevik.wxd.common.business.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A union goods category in the filter; selected is UI state only.
 */
@Keep
public class ShareFilterCategory {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    private transient boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
