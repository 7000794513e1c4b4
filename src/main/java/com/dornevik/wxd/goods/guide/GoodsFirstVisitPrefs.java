/*
 * Tracks in the shared app preferences whether goods management is being visited for the first
 * time. The flag reads true until markFirstVisitDone writes false.
 */
package com.dornevik.wxd.goods.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornevik.wxd.common.utils.AppPreferences;

/**
 * 商品首次访问逻辑
 */
public class GoodsFirstVisitPrefs {

    public static boolean isFirstVisit(Context context) {
        SharedPreferences sharedPreferences = AppPreferences.getSharedPrefs(context);
        // An unset key yields true, so a fresh install counts as a first visit.
        return sharedPreferences.getBoolean("pref_is_first_visit_goods_management", true);
    }

    public static void markFirstVisitDone(Context context) {
        AppPreferences.getPrefsEditor(context).putBoolean("pref_is_first_visit_goods_management", false).apply();
    }
}
