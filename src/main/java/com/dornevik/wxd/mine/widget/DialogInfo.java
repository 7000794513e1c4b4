/*
 * Gson model whose title, detail_url and required_keys are read by NativeActionRouter. The title
 * picks analytics events and targets, detail_url is the page address, and required_keys chooses
 * which auth parameters are appended; the other fields are only exposed through getters.
 */
package com.dornevik.wxd.mine.widget;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DialogInfo {

    @SerializedName("button")
    private ArrayList<ButtonAction> buttons;

    @SerializedName("detail_url")
    private String detailUrl;

    @SerializedName("message")
    private String message;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    /**
     * Key names matched by appendAuthParams: access_token, kdtid or token, with a null list
     * meaning none.
     */
    @SerializedName("required_keys")
    private ArrayList<String> requiredKeys;

    @SerializedName("tab_type")
    private String tabType;


    public ArrayList<ButtonAction> getButtons() {
        return buttons;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public ArrayList<String> getRequiredKeys() {
        return requiredKeys;
    }

    public String getTabType() {
        return tabType;
    }
}
