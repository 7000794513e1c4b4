/*
 * Holds one server-defined tool entry that Gson reads from snake_case JSON keys, and turns it into
 * an action to run. The tool_type value packs the action as type:name and is split lazily, because
 * each action getter re-parses while its field is empty, so values from the setters take
 * precedence. The new_sign string is read as a number for the new flag and the unread count, and
 * text that is not a number counts as zero.
 */
package com.dornevik.wxd.medium.action;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.facebook.common.d.h;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.medium.utils.StringUtils;

@Keep
public class ServerActionModel {
    public static final String ACTION_GOTO_NATIVE = "goto_native";
    public static final String ACTION_ALERT = "alert";
    public static final String ACTION_GOTO_WEBVIEW = "goto_webview";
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
    @SerializedName("new_sign")
    private String newSign;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("created_time")
    private String createdTime;

    /**
     * Not mapped from JSON; filled from toolType by parseAction or by the setters.
     */
    private String actionType;
    private String actionName;

    /**
     * Any non-zero number counts, including negatives; a null or non-numeric new_sign gives false
     * because Integer.parseInt throws NumberFormatException.
     */
    public boolean hasNew() {
        boolean result =  false;
        try {
            result = Integer.parseInt(newSign) != 0;
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    public boolean hasAction() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return StringUtils.isNotEmpty(actionType);
    }

    /**
     * 跳转至原生模块
     */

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

    public void setActionType(final String actionType) {
        this.actionType = actionType;
    }

    public void setActionName(final String actionName) {
        this.actionName = actionName;
    }

    public String getActionType() {
        if (TextUtils.isEmpty(actionType)) {
            parseAction();
        }
        return actionType;
    }

    public String getActionName() {
        if (TextUtils.isEmpty(actionName)) {
            parseAction();
        }
        return actionName;
    }

    /**
     * Splits on a colon, so goto_native:orders gives type goto_native and name orders; parts after
     * the second are dropped. Without a colon the name stays unset, so getActionName re-parses on
     * every call, and that also overwrites actionType.
     */
    private void parseAction() {
        if (!TextUtils.isEmpty(toolType)) {
            String[] items = TextUtils.split(toolType, ":");
            if (items.length > 0) {
                actionType = items[0];
            }
            if (items.length > 1) {
                actionName = items[1];
            }
        }
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(final String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getToolType() {
        return toolType;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(final String hint) {
        this.hint = hint;
    }

    public void setParameterStr(final String parameterStr) {
        this.parameterStr = parameterStr;
    }

    public String getParameterStr() {
        return parameterStr;
    }

    /**
     * Parses parameterStr again on every call and returns a new object; Gson gives null for a null
     * string.
     */
    public ActionParameter getParameter() {
        return new Gson().fromJson(parameterStr, ActionParameter.class);
    }

    public int getNewSign() {
        int result = 0;
        try {
            result = Integer.parseInt(newSign);
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    /**
     * Clamps negatives to zero, e.g. new_sign -1 gives 0 and 3 gives 3.
     */
    public int getUnreadNumber() {
        return Math.max(0, getNewSign());
    }

    /**
     * Prefers created_time and falls back to create_time when created_time is null or empty.
     */
    public String getCreatedTime() {
        return TextUtils.isEmpty(createdTime) ? createTime : createdTime;
    }

    /**
     * Writes both keys, so getCreatedTime returns this value whichever key it reads.
     */
    public void setCreatedTime(final String createdTime) {
        this.createdTime = createTime = createdTime;
    }

    @Override
    public String toString() {
        // Lists the raw action fields, so actionType and actionName show null until a getter or
        // setter has filled them.
        return h.a(this)
                .a("actionType", actionType)
                .a("actionName", actionName)
                .a("parameter", parameterStr)
                .toString();
    }
}
