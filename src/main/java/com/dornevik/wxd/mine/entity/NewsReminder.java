/*
 * Reminder reply with a count and an array of NewsReminderItem; the array stays null if the key is
 * missing.
 */
package com.dornevik.wxd.mine.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 消息提醒
 */
@Keep
public class NewsReminder {

    @SerializedName("total_results")
    public int totalResults;

    @SerializedName("news_reminder")
    public NewsReminderItem[] newsReminder;

}
