/*
 * Contract for receiving page start and end notifications by page name.
 */
package com.youzan.mobile.analytics;

import android.content.Context;

/**
 * 用于监听页面生命周期的Tracker
 */
public interface PageTracker {

    void onPageStart(Context context, String pageName);

    void onPageEnd(Context context, String pageName);
}
