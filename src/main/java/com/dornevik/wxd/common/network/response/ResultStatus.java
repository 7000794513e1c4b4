/*
 * Gson-mapped pair of a numeric code and message text; ProxyActivity's validation callback is
 * handed one in handleResponse and returns true without reading it.
 */
package com.dornevik.wxd.common.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * wxd 返回通用的部分数据.
 */

public class ResultStatus {

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
