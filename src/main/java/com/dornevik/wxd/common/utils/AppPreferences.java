/*
 * Reads and writes app-wide flags and small records in Android SharedPreferences through static
 * methods. Each method looks up its SharedPreferences from the Context it is given rather than
 * caching one. Most values live in the default preferences file. The goods and supplier search
 * records are read from separate private files whose names equal their keys. Order statuses and
 * shown shop ads are kept as ';'-joined strings and updated by read-modify-write, while search
 * records are read as a ','-joined string. Writes go through apply(), so they change the in-memory
 * values at once and reach disk in the background.
 */
package com.dornevik.wxd.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppPreferences {
    /**
     * Written by saveCurrentVersionName with the result of getVersionName; no method in this class
     * reads it back.
     */
    public static final String PREF_VERSION_NAME = "CURRENT_SAVED_VERSION_NAME";
    /**
     * Holds every order status as one ';'-joined string, kept by addOrderStatus and
     * removeOrderStatus.
     */
    public static final String PREF_ORDER_STATUS = "ORDER_STATUS";
    /**
     * These four keys are written together by saveWithdrawalAccount and read back by
     * getWithdrawalAccountInfo under different map keys.
     */
    public static final String PREF_SHOP_REVENUE_WITHDRAW_ACCOUNT_INFO = "shop_revenue_withdrawal_account_info";
    public static final String PREF_SHOP_REVENUE_WITHDRAW_ACCOUNT_ID = "shop_revenue_withdrawal_account_bank_code";
    public static final String PREF_SHOP_REVENUE_WITHDRAW_ACCOUNT_NO = "shop_revenue_withdrawal_account_no";
    public static final String PREF_SHOP_REVENUE_WITHDRAW_ACCOUNT_TYPE = "shop_revenue_withdrawal_account_type";


    public static final String PREF_ROOKIE_GUIDE = "IS_SHOW_ROOKIE_GUIDE";
    /**
     * Also serves as the preferences file name in getGoodsSearchRecords, so the record is the key
     * GOODS_SEARCH_RECORD inside a private file of the same name.
     */
    public static final String PREF_GOODS_SEARCH_RECORD = "GOODS_SEARCH_RECORD";
    public static final String PREF_SUPPLIER_SEARCH_RECORD = "SUPPLIER_SEARCH_RECORD";
    /**
     * Holds shop-ad identifiers joined with ';'.
     */
    public static final String PREF_IS_SHOWN_SHOP_AD = "IS_SHOWN_SHOP_AD";

    /**
     * 商品中心列表项显示的附加信息（库存，分享数等）的模式
     */
    public static final String PREF_GOODS_STOCK_SHOW_MODE = "PREF_GOODS_STOCK_SHOW_MODE";
    public static final String PREF_GOODS_SHARE_SHOW_MODE = "PREF_GOODS_SHARE_SHOW_MODE";

    /**
     * 商品信息，商品搜索结果列表项显示的附加信息（库存，分享数等）的模式
     */
    public static final String PREF_GOODS_SEARCH_RESULT_STOCK_SHOW_MODE = "PREF_GOODS_SEARCH_RESULT_STOCK_SHOW_MODE";
    public static final String PREF_GOODS_SEARCH_RESULT_SHARE_SHOW_MODE = "PREF_GOODS_SEARCH_RESULT_SHARE_SHOW_MODE";
    //供货商的列表项显示的附加信息模式
    public static final String PREF_SUPPLIER_SHOW_MODE = "PREF_SUPPLIER_SHOW_MODE";
    public static final String PREF_SUPPLIER_SEARCH_RESULT_SHOW_MODE = "PREF_SUPPLIER_SEARCH_RESULT_SHOW_MODE";


    /**
     * Read by isFirstOpenApp with a default of true; no method in this class writes it.
     */
    public static final String TD_IS_FIRST_OPEN_APP = "IS_FIRST_OPEN_APP";
    /**
     * Private key that isTalkingDataFirstOpenDone reads and markTalkingDataFirstOpenDone sets to
     * true.
     */
    private static String PREF_TALKING_DATA_FIRST_OPEN = "PREF_IS_TALKING_DATA_FIRST_OPEN_STATISTIC_DONE";

    /**
     * Changing this key string makes every existing install read the default true again, because
     * the flag stored under the old key is no longer found.
     */
    public final static String PREF_IS_FIRST_LAUNCHED = "is_first_launched1.0";

    public static String textValue = "";
    public static String extraTextValue = "";

    /**
     * 获取客户的提现账号信息
     *
     * @param context
     * @return
     */
    public static Map<String, String> getWithdrawalAccountInfo(Context context) {
        // Builds a fresh map with four fixed keys, and a missing preference maps to "" rather than
        // null, so callers always get a string for each key.
        Map<String, String> info = new HashMap<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        info.put("account_info", prefs.getString(PREF_SHOP_REVENUE_WITHDRAW_ACCOUNT_INFO, ""));
        info.put("account_type", prefs.getString(PREF_SHOP_REVENUE_WITHDRAW_ACCOUNT_TYPE, ""));
        info.put("account_id", prefs.getString(PREF_SHOP_REVENUE_WITHDRAW_ACCOUNT_ID, ""));
        info.put("acc_no", prefs.getString(PREF_SHOP_REVENUE_WITHDRAW_ACCOUNT_NO, ""));
        return info;
    }

    /**
     * 保存提现账号信息
     *
     * @param context
     * @param accountInfo
     * @param accountType
     * @param accountId
     * @param accountNo
     */
    public static void saveWithdrawalAccount(Context context, String accountInfo, String accountType, String accountId, String accountNo) {
        // A null context makes the call do nothing. Passing null to putString removes that key,
        // and getWithdrawalAccountInfo then reads it back as "".
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREF_SHOP_REVENUE_WITHDRAW_ACCOUNT_INFO, accountInfo);
            editor.putString(PREF_SHOP_REVENUE_WITHDRAW_ACCOUNT_TYPE, accountType);
            editor.putString(PREF_SHOP_REVENUE_WITHDRAW_ACCOUNT_ID, accountId);
            editor.putString(PREF_SHOP_REVENUE_WITHDRAW_ACCOUNT_NO, accountNo);
            // All four values go through one editor, so they are applied together as a single
            // edit.
            editor.apply();
        }
    }

    /**
     * 是否显示过引导页
     *
     * @param context
     * @return
     */
    public static boolean isShowRookieGuide(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so this returns true only after setRookieGuideShown has stored true.
        return prefs.getBoolean(PREF_ROOKIE_GUIDE, false);
    }

    /**
     * 设置已经显示过引导
     *
     * @param context
     */
    public static void setRookieGuideShown(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(PREF_ROOKIE_GUIDE, true).apply();
    }

    /**
     * 获取商品最近一次搜索记录
     *
     * @param context
     * @return
     */
    public static List<String> getGoodsSearchRecords(Context context) {
        // Uses the application context and a private file separate from the default preferences
        // file.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                PREF_GOODS_SEARCH_RECORD, Context.MODE_PRIVATE);
        String value = prefs.getString(PREF_GOODS_SEARCH_RECORD, "");
        List<String> searchRecords;
        if (!StringUtils.isEmpty(value)) {
            // Records are split on ',' and then reversed, so a stored "a,b,c" returns [c, b, a].
            // The list from Arrays.asList is fixed-size, so callers can't add to it or remove from
            // it, unlike the ArrayList returned when nothing is stored.
            String[] strs = value.split(",");
            searchRecords = Arrays.asList(strs);
            Collections.reverse(searchRecords);
        } else {
            searchRecords = new ArrayList<>();
        }
        return searchRecords;
    }

    /**
     * 获取供货商的搜索记录
     *
     * @param context
     * @return
     */
    public static List<String> getSupplierSearchRecords(Context context) {
        // Same format and reversed order as getGoodsSearchRecords, but read from a separate
        // private file named SUPPLIER_SEARCH_RECORD.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                PREF_SUPPLIER_SEARCH_RECORD, Context.MODE_PRIVATE);
        String value = prefs.getString(PREF_SUPPLIER_SEARCH_RECORD, "");
        List<String> records;
        if (!StringUtils.isEmpty(value)) {
            String[] strs = value.split(",");
            records = Arrays.asList(strs);
            Collections.reverse(records);
        } else {
            records = new ArrayList<>();
        }
        return records;
    }

    /**
     * 是否为第一次启动App
     *
     * @param context
     * @return
     */
    public static boolean isFirstOpenApp(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Returns true until some code stores false under TD_IS_FIRST_OPEN_APP.
        return prefs.getBoolean(TD_IS_FIRST_OPEN_APP, true);
    }

    /**
     * 检查是否第一次启动（新装）app
     */
    public static boolean isFirstLaunched(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Defaults to true, so a fresh install reads true until markFirstLaunchDone stores false.
        return settings.getBoolean(AppPreferences.PREF_IS_FIRST_LAUNCHED, true);
    }

    public static void markFirstLaunchDone(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(AppPreferences.PREF_IS_FIRST_LAUNCHED, false);
        edit.apply();
    }

    /**
     * Appends v to the ';'-joined string unless the string already contains it, and stores the
     * first entry without a leading ';'. For example, stored "1" plus "7" gives "1;7", and adding
     * "7" again leaves it unchanged.
     */
    public static void addShownShopAd(Context context, String v) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String value = prefs.getString(PREF_IS_SHOWN_SHOP_AD, "");
        if (!StringUtils.isEmpty(value)) {
            if (!value.contains(v)) {
                value = value + ";" + v;
            }
        } else {
            value = v;
        }
        prefs.edit().putString(PREF_IS_SHOWN_SHOP_AD, value).apply();
    }

    /**
     * Looks v up with String.contains on the whole joined string; an empty store returns false.
     */
    public static boolean isShopAdShown(Context context, String v) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String result = prefs.getString(PREF_IS_SHOWN_SHOP_AD, "");
        if (!StringUtils.isEmpty(result)) {
            return result.contains(v);
        } else {
            return false;
        }
    }


    /**
     * Each show-mode getter returns its fixed default (0, 2, 4, 16, 18 or 20) until the matching
     * key holds a stored value, and the ints are passed through as they are.
     */
    public static int getGoodsStockShowMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_GOODS_STOCK_SHOW_MODE, 0);
    }

    public static int getGoodsShareShowMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_GOODS_SHARE_SHOW_MODE, 2);
    }

    public static int getSupplierShowMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_SUPPLIER_SHOW_MODE, 4);
    }

    public static void setGoodsStockShowMode(Context context, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(PREF_GOODS_STOCK_SHOW_MODE, value).apply();
    }

    public static void setGoodsShareShowMode(Context context, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(PREF_GOODS_SHARE_SHOW_MODE, value).apply();
    }

    public static int getGoodsSearchStockShowMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_GOODS_SEARCH_RESULT_STOCK_SHOW_MODE, 16);
    }

    public static int getGoodsSearchShareShowMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_GOODS_SEARCH_RESULT_SHARE_SHOW_MODE, 18);
    }

    public static int getSupplierSearchShowMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_SUPPLIER_SEARCH_RESULT_SHOW_MODE, 20);
    }

    public static void setGoodsSearchStockShowMode(Context context, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(PREF_GOODS_SEARCH_RESULT_STOCK_SHOW_MODE, value).apply();
    }

    public static void setGoodsSearchShareShowMode(Context context, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(PREF_GOODS_SEARCH_RESULT_SHARE_SHOW_MODE, value).apply();
    }

    /**
     * 标记订单状态
     *
     * @param status 订单状态
     */
    public static void addOrderStatus(Context context, String status) {
        // Same append-unless-contained rule as addShownShopAd, applied to the ORDER_STATUS string:
        // stored "A" plus "B" gives "A;B".
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String result = prefs.getString(PREF_ORDER_STATUS, "");
        if (!StringUtils.isEmpty(result)) {
            if (!result.contains(status)) {
                result = result + ";" + status;
            }
        } else {
            result = status;
        }
        prefs.edit().putString(PREF_ORDER_STATUS, result).apply();
    }

    public static boolean hasOrderStatus(Context context, String status) {
        // A null context returns false without reading preferences.
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String result = prefs.getString(PREF_ORDER_STATUS, "");
            if (!StringUtils.isEmpty(result)) {
                return result.contains(status);
            } else {
                return false;
            }
        }
        return false;
    }

    public static boolean hasOtherOrderStatus(Context context, String status) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String result = prefs.getString(PREF_ORDER_STATUS, "");
        // Removes every occurrence of status and checks whether anything is left. Stored "A;B"
        // with status "A" leaves ";B" (length 2), so the result is true. Stored "A" leaves "", so
        // it is false, and an empty store gives false.
        return result.replace(status, "").length() > 0;
    }

    public static void removeOrderStatus(Context context, String status) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String result = prefs.getString(PREF_ORDER_STATUS, "");
        // Nothing is written when status or the stored string is empty, or when status does not
        // occur in the stored string.
        if (!StringUtils.isEmpty(status) && !StringUtils.isEmpty(result)) {
            if (result.contains(status)) {
                // With several entries the string is split on ';', every entry equal to status is
                // dropped and the rest are joined again with ';'. For example, "A;B;A" with "A"
                // removed becomes "B".
                if (result.contains(";")) {
                    List<String> list = new ArrayList<>();
                    String[] values = result.split(";");
                    for (String v : values) {
                        if (!status.equals(v)) {
                            list.add(v);
                        }
                    }

                    int length = list.size();
                    String value = "";
                    for (int i = 0; i < length; i++) {
                        value += list.get(i);
                        if (i + 1 < length) {
                            value += ";";
                        }
                    }
                    prefs.edit().putString(PREF_ORDER_STATUS, value).apply();

                } else {
                    // With no ';' the stored value is a single entry, so the key is set to "".
                    prefs.edit().putString(PREF_ORDER_STATUS, "").apply();
                }
            }
        }
    }

    public static boolean isTalkingDataFirstOpenDone(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so this becomes true only after markTalkingDataFirstOpenDone.
        return prefs.getBoolean(PREF_TALKING_DATA_FIRST_OPEN, false);
    }

    public static void markTalkingDataFirstOpenDone(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(PREF_TALKING_DATA_FIRST_OPEN, true).apply();
    }

    public static void saveCurrentVersionName(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Looks the version up through the application context; a version that can't be read is
        // stored as "".
        String value = getVersionName(context.getApplicationContext());
        prefs.edit().putString(PREF_VERSION_NAME, value).apply();
    }

    /**
     * Returns this package's manifest versionName. It returns "" when the lookup throws or the
     * name is null or empty, and the exception is only logged.
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            if (version != null && version.length() > 0) {
                return version;
            } else {
                version = "";
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return version;
    }

    /**
     * This is the same default preferences file that most methods above use.
     */
    public static SharedPreferences getSharedPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences.Editor getPrefsEditor(Context context) {
        // Each call creates a new Editor, and nothing is saved until the caller calls apply() or
        // commit() on it.
        return getSharedPrefs(context).edit();
    }


}
