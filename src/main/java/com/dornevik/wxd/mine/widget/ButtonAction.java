/*
 * Gson model for one button: its click action string, its label and a free-form params object, all
 * read-only through getters.
 */
package com.dornevik.wxd.mine.widget;

import com.google.gson.annotations.SerializedName;

public class ButtonAction {
    @SerializedName("click")
    private String clickAction;

    @SerializedName("name")
    private String buttonName;

    @SerializedName("params")
    private Object params;

    public String getClickAction() {
        return clickAction;
    }

    public String getButtonName() {
        return buttonName;
    }

    public Object getParams() {
        return params;
    }
}
