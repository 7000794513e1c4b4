/*
 * One reminder entry: a name and whether it is active, both mapped by Gson.
 */
package com.dornevik.wxd.mine.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 消息提醒
 */
@Keep
public class NewsReminderItem {

    @SerializedName("name")
    public String name;

    @SerializedName("active")
    public boolean active;

}
