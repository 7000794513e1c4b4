/*
 * Describes one server-configured tool entry that Gson fills from tool_* keys, and derives an
 * action type and action name from tool_type. Callers use these to choose between native
 * navigation, an alert or a web view. Parsing is lazy: each getter or isXxxAction check calls
 * parseAction whenever its cached value is empty, so the first query fills both fields. The
 * setters for action type and name override the parsed values, while tool_parameter stays a raw
 * JSON string until getParameter turns it into an ActionParameter.
 */
package com.dornevik.wxd.common.business.entity;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.facebook.common.internal.Objects;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

@Keep
public class ServerActionModel {
    public final static String ACTION_GOTO_NATIVE   = "goto_native";
    public final static String ACTION_ALERT         = "alert";
    public final static String ACTION_GOTO_WEBVIEW = "goto_webview";

    public static int NEW_SIGN_VISIBLE = -1;
    public static int NEW_SIGN_NONE = 0;

    @SerializedName("tool_icon")
    private String icon;
    @SerializedName("tool_title")
    private String title;
    @SerializedName("tool_type")
    private String toolType;
    @SerializedName("tool_value")
    private String hint;
    @SerializedName("tool_parameter")
    private String parameterStr;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("created_time")
    private String createdTime;
    @SerializedName("new_sign")
    private String newSign;

    public boolean hasNew() {
        boolean hasNew = false;
        try {
            // Any non-zero value counts as new, including -1 (NEW_SIGN_VISIBLE); a null or
            // non-numeric newSign throws NumberFormatException, which leaves the result false.
            hasNew = Integer.parseInt(newSign) != 0;
        } catch (NumberFormatException e) {
        }
        return hasNew;
    }


    /**
     * 是否有已定义的Action
     */
    public boolean hasAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return !TextUtils.isEmpty(actionType);
    }

    public boolean isNativeAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }

        return TextUtils.equals(actionType, ACTION_GOTO_NATIVE);
    }

    public boolean isAlertAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }

        return TextUtils.equals(actionType, ACTION_ALERT);
    }

    public boolean isWebViewAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }

        return TextUtils.equals(actionType, ACTION_GOTO_WEBVIEW);
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    private String actionType;
    private String actionName;

    public String getActionType() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return actionType;
    }

    public String getActionName() {
        // Reparsing here also rewrites actionType from tool_type, so a type set through
        // setActionType is replaced whenever the name is empty and tool_type is not.
        if (TextUtils.isEmpty(actionName)) {
            parseAction();
        }
        return actionName;
    }

    /**
     * Splits tool_type on ':', so "goto_native:shop" gives type "goto_native" and name "shop";
     * without a colon only the type is set, parts after a second colon are ignored, and a null or
     * empty tool_type leaves both fields untouched.
     */
    private void parseAction() {
        if (!TextUtils.isEmpty(toolType)) {
            String[] split = TextUtils.split(toolType, ":");
            if (split.length > 0) {
                actionType = split[0];
            }
            if (split.length > 1) {
                actionName = split[1];
            }
        }
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToolType() {
        return toolType;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setParameterStr(String parameterStr) {
        this.parameterStr = parameterStr;
    }

    public String getParameterStr() {
        return parameterStr;
    }

    /**
     * Builds a new Gson on each call; a null or empty parameterStr yields null, and malformed JSON
     * makes Gson throw JsonSyntaxException.
     */
    public ActionParameter getParameter() {
        Gson gson = new Gson();
        return gson.fromJson(parameterStr, ActionParameter.class);
    }

    public int getNewSign() {
        try {
            // Returns 0 when newSign is null or not numeric.
            return Integer.parseInt(newSign);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getUnreadNumber() {
        // Clamps negative values to 0 so only a positive count shows as unread; "5" gives 5, while
        // "-1" (NEW_SIGN_VISIBLE) gives 0.
        return Math.max(0, getNewSign());
    }

    public String getCreatedTime() {
        // Falls back to create_time when created_time is null or empty.
        return TextUtils.isEmpty(createdTime) ? createTime : createdTime;
    }

    public void setCreatedTime(String createdTime) {
        // Stores the same value in both fields, so getCreatedTime returns it no matter which key
        // Gson filled earlier.
        this.createdTime = createTime = createdTime;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("actionType", actionType)
                .add("actionName", actionName)
                .add("parameter", parameterStr)
                .toString();
    }
}
