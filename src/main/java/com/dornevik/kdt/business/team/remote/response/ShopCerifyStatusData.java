package com.dornevik.kdt.business.team.remote.response;

import com.google.gson.annotations.SerializedName;

/**
 * The unified certification state of a shop: certStateView is NONE, WAIT_SUBMIT, WAIT_AUDIT,
 * REJECT, LOSE_EFFICACY or CUSTOM_TYPE, the last one with its label in customTypeValue.
 */
public class ShopCerifyStatusData {

    @SerializedName("certStateView")
    private String certStateView;

    @SerializedName("customTypeValue")
    private String customTypeValue;

    public String getCertStateView() {
        return certStateView;
    }

    public String getCustomTypeValue() {
        return customTypeValue;
    }
}
