/*
 * Gson target for the enterprise management page. personal_page is a list of groups, each a list
 * of FormLabelItem, and it stays empty when the key is absent.
 */
package com.dornevik.wxd.mine.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @desc 企业管理列表返回
 */
@Keep
public class EnterpriseManagerResponse implements Serializable{
    @SerializedName("personal_page")
    public ArrayList<ArrayList<FormLabelItem>> personalPage = new ArrayList<>();
}
