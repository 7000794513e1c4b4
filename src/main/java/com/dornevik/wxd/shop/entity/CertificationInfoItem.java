/*
 * Plain holder for one certification item with title, type, status and parameter, all kept as
 * strings. Gson fills the fields from snake_case JSON keys through SerializedName. @Keep stops
 * code shrinking from removing or renaming them, so reflection still finds them.
 */
package com.dornevik.wxd.shop.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CertificationInfoItem{

    public String getToolTitle() {
        return toolTitle;
    }

    public void setToolTitle(String toolTitle) {
        this.toolTitle = toolTitle;
    }

    public String getToolType() {
        return toolType;
    }

    public void setToolType(String toolType) {
        this.toolType = toolType;
    }

    public String getToolStatus() {
        return toolStatus;
    }

    public void setToolStatus(String toolStatus) {
        this.toolStatus = toolStatus;
    }

    public String getToolParameter() {
        return toolParameter;
    }

    public void setToolParameter(String toolParameter) {
        this.toolParameter = toolParameter;
    }

    /**
     * Each JSON key differs from its field name, so these annotations must stay in step with the
     * payload.
     */
    @SerializedName("tool_title")
    private String toolTitle;

    @SerializedName("tool_type")
    private String toolType;

    @SerializedName("tool_status")
    private String toolStatus;

    @SerializedName("tool_parameter")
    private String toolParameter;
}
