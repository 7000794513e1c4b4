/*
 * Keeps three separate lists of recent search keywords, for goods, suppliers and enterprises, in
 * memory, and mirrors each one as a JSON string under its own key in one private SharedPreferences
 * file. The single instance loads all three lists when it is first requested and replaces any list
 * that loads as null with an empty one, so the getters never return null. Each add or clear
 * changes the in-memory list first, then rewrites or removes the stored key with an asynchronous
 * apply. The getters return the live lists, so callers see later changes, and edits made through
 * them are only saved when the next add rewrites that list.
 */
package com.dornevik.wxd.common.utils.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.utils.AppPreferences;
import com.dornevik.wxd.common.utils.JsonUtils;
import com.dornevik.wxd.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SearchHistory {

    private static final String SEARCH_RECORD_KEY = "SEARCH_RECORD";

    private static final String GOODS_SEARCH_RECORD_KEY = "GOODS_SEARCH_RECORD";

    private static final String SUPPLIER_SEARCH_RECORD_KEY = "SUPPLIER_SEARCH_RECORD";

    private static final String ENTERPRISE_SEARCH_RECORD_KEY = "ENTERPRISE_SEARCH_RECORD";

    private static SearchHistory instance;

    private SharedPreferences prefs;

    private List<String> goodsRecords;

    private List<String> supplierRecords;

    private List<String> enterpriseRecords;

    private SearchHistory() {
        prefs = BaseApplication.getCurrentApplication().getSharedPreferences(
                SEARCH_RECORD_KEY, Context.MODE_PRIVATE);

        // When a key is absent, the empty-string default is passed to JsonUtils.fromJson. A null
        // result is replaced with an empty list so that later adds and clears need no null checks.
        goodsRecords = loadGoodsRecords();
        if(goodsRecords == null) {
            goodsRecords = new ArrayList<String>();
        }

        supplierRecords = loadSupplierRecords();
        if(supplierRecords == null) {
            supplierRecords = new ArrayList<String>();
        }

        enterpriseRecords = loadEnterpriseRecords();
        if(enterpriseRecords == null) {
            enterpriseRecords = new ArrayList<String>();
        }
    }

    /**
     * Builds the instance on the first call, and that first call also reads all three stored lists
     * from preferences.
     */
    public static SearchHistory getInstance() {
        if (null == instance) {
            instance = new SearchHistory();
        }
        return instance;
    }

    /**
     * Moves or appends the keyword to the end of the goods list and then stores the whole list as
     * JSON, so the most recent keyword is always last.
     */
    public void addGoodsRecord(String record) {
        addRecord(goodsRecords, record);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(GOODS_SEARCH_RECORD_KEY, JsonUtils.toJson(goodsRecords));
        editor.apply();
    }

    public void addSupplierRecord(String record) {
        addRecord(supplierRecords, record);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SUPPLIER_SEARCH_RECORD_KEY, JsonUtils.toJson(supplierRecords));
        editor.apply();
    }

    public void addEnterpriseRecord(String record) {
        addRecord(enterpriseRecords, record);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ENTERPRISE_SEARCH_RECORD_KEY, JsonUtils.toJson(enterpriseRecords));
        editor.apply();
    }

    public List<String> getGoodsRecords() {
        return goodsRecords;
    }

    public List<String> getSupplierRecords() {
        return supplierRecords;
    }

    public List<String> getEnterpriseRecords() {
        return enterpriseRecords;
    }

    /**
     * Removing the key rather than storing an empty list means a later start reads the
     * empty-string default again.
     */
    public void clearGoodsRecords() {
        goodsRecords.clear();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(GOODS_SEARCH_RECORD_KEY);
        editor.apply();
    }

    public void clearSupplierRecords() {
        supplierRecords.clear();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(SUPPLIER_SEARCH_RECORD_KEY);
        editor.apply();
    }

    public void clearEnterpriseRecords() {
        enterpriseRecords.clear();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(ENTERPRISE_SEARCH_RECORD_KEY);
        editor.apply();
    }

    private List<String> loadGoodsRecords() {
        String records = prefs.getString(
                GOODS_SEARCH_RECORD_KEY, "");
        return (List<String>) JsonUtils.fromJson(records);
    }

    private List<String> loadSupplierRecords() {
        String records = prefs.getString(
                SUPPLIER_SEARCH_RECORD_KEY, "");
        return (List<String>) JsonUtils.fromJson(records);
    }

    private List<String> loadEnterpriseRecords() {
        String records = prefs.getString(
                ENTERPRISE_SEARCH_RECORD_KEY, "");
        return (List<String>) JsonUtils.fromJson(records);
    }

    /**
     * Removes only the first entry equal to the new keyword and then appends the keyword. For
     * example, [a, b, c] plus b becomes [a, c, b]. Values that StringUtils.isEmpty reports as
     * empty are never matched, so adding one repeatedly appends a new copy each time.
     */
    private void addRecord(List<String> records, String record) {
        // 将原有的相同关键字删除
        Iterator<String> ite = records.iterator();
        while (ite.hasNext()) {
            String temp = ite.next();
            if (!StringUtils.isEmpty(temp) && !StringUtils.isEmpty(record)
                    && temp.equals(record)) {
                ite.remove();
                break;
            }
        }
        records.add(record);
    }

    /**
     * Appends the goods and supplier lists held by AppPreferences to the current lists and saves
     * each list that gained entries. The entries go in through addAll rather than addRecord, so no
     * duplicates are removed, and enterprise records are left untouched.
     */
    public void syncLegacyRecords() {
        List<String> goodsRecords = AppPreferences.getGoodsSearchRecords(BaseApplication.getCurrentApplication());
        List<String> supplierRecords = AppPreferences.getSupplierSearchRecords(BaseApplication.getCurrentApplication());
        if(goodsRecords != null && goodsRecords.size() > 0) {
            // The locals shadow the fields of the same name, so this. is what makes the legacy
            // entries reach the stored list.
            this.goodsRecords.addAll(goodsRecords);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(GOODS_SEARCH_RECORD_KEY, JsonUtils.toJson(this.goodsRecords));
            editor.apply();
        }

        if(supplierRecords != null && supplierRecords.size() > 0) {
            this.supplierRecords.addAll(supplierRecords);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(SUPPLIER_SEARCH_RECORD_KEY, JsonUtils.toJson(this.supplierRecords));
            editor.apply();
        }
    }
}
