/*
 * Holds one certification result: status and type codes, a notice, a url and a raw check_result
 * JSON string. isInvalidItem and getInValidReason parse that string lazily, on first use, into a
 * map of per-item problems. The map is keyed "<item>_check" and holds the matching "<item>_text"
 * value. Static helpers sort server error codes into those needing official certification or plain
 * certification, and map the former to display names. Other static helpers sort state strings into
 * valid, failed and certified sets.
 */
package com.dornevik.wxd.shop.entity;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.shop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 认证信息实体
 */

@Keep
public class CertificationResult {

    /**
     * Compared against the STATUS_ int constants below: 0 success, -1 failed, 2 waiting.
     */
    public int status;

    public static final int STATUS_SUCCESS = 0;

    public static final int STATUS_FAILED = -1;

    public static final int STATUS_WAITING = 2;

    public String notice;

    /**
     * Several type constants share a value: 2 is both TYPE_ENTERPRISE and TYPE_CERTIFICATION_TEAM,
     * 3 both TYPE_PERSNAL and TYPE_CERTIFICATION_PERSON, and 4 both TYPE_QUICK and
     * TYPE_CERTIFICATION_PERSON_QUICK. A type field therefore cannot tell the paired names apart.
     */
    public int type;

    public static final int TYPE_ONLINE_SHOP = 1;

    public static final int TYPE_PERSNAL = 3;

    public static final int TYPE_QUICK = 4;

    public static final int TYPE_ENTERPRISE = 2;

    public static final int TYPE_CERTIFICATION_TEAM = 2;

    public static final int TYPE_CERTIFICATION_PERSON = 3;

    public static final int TYPE_CERTIFICATION_PERSON_QUICK = 4;

    public static final int TYPE_CERTIFICATION_ULTIMATE = 6;

    public static final int TYPE_CERTIFICATION_ZHUANMAI = 7;

    public static final int TYPE_CERTIFICATION_ZHIYING = 8;

    public static final int TYPE_CERTIFICATION_ZHUANYING = 9;


    public String url;

    /**
     * Null until the first item lookup, then built once and reused, so reassigning checkResult
     * after that has no effect on lookups.
     */
    private HashMap<String, String> resultMap;

    /**
     * Raw JSON text, parsed only inside initResultMap.
     */
    @SerializedName("check_result")
    public String checkResult;

    /**
     * 平台昵称有误
     */
    public static final int ERR_TEAM_NAME_ILLEGAL = 60113;

    /**
     * 平台昵称已被注册
     */
    public static final int ERR_TEAM_NAME_REPEAT = 60112;

    /**
     * 平台昵称未填
     */
    public static final int ERR_TEAM_NAME_NONE = 60111;

    public static final int ERR_TEAM_NAME_INCLUDE_EMOJI = 60114;

    public static final int ERR_SHOP_UN_CERTIFICATION = 60300;

    /**
     * Codes 60131 to 60134 are the only ones needOfficialCertify accepts and toOfficialName maps
     * to a name.
     */
    public static final int ERR_TEAM_NAME_ULTIMATE = 60131;

    public static final int ERR_TEAM_NAME_ZHUANMAI = 60132;

    public static final int ERR_TEAM_NAME_ZHIYING = 60133;

    public static final int ERR_TEAM_NAME_ZHUANYING = 60134;

    public static final String STATUS_CERTIFICATION_STORE = "CERTIFICATION_STORE";

    public static final String STATUS_CERTIFICATION_COMPANY = "CERTIFICATION_COMPANY";

    public static final String STATUS_CERTIFICATION_NOT_APPLY = "CERTIFICATION_NOT_APPLY";

    public static final String STATUS_CERTIFICATION_ORGANIZATION = "CERTIFICATION_ORGANIZATION";

    public static final String STATUS_CERTIFICATION_PERSON_NOT_PASS = "CERTIFICATION_PERSON_NOT_PASS";

    public static final String STATUS_CERTIFICATION_OFFICIAL_NOT_PASS = "CERTIFICATION_OFFICIAL_NOT_PASS";

    public static final String STATUS_CERTIFICATION_ORGANIZATION_NOT_PASS = "CERTIFICATION_ORGANIZATION_NOT_PASS";

    public static final String STATUS_CERTIFICATION_COMPANY_NOT_PASS = "CERTIFICATION_COMPANY_NOT_PASS";

    /**
     * The string value omits "PERSON", so compare against the constant, not a string built from
     * its name.
     */
    public static final String STATUS_CERTIFICATION_PERSON_QUICK_NOT_PASS = "CERTIFICATION_QUICK_NOT_PASS";

    public static final String STATUS_CERTIFICATION_PERSON = "CERTIFICATION_PERSON";

    public static final String STATUS_CERTIFICATION_OFFICIAL = "CERTIFICATION_OFFICIAL";

    public static final String STATUS_CERTIFICATION_WORKING = "CERTIFICATION_WORKING";

    /**
     * Item names are combined with a suffix to form JSON keys, e.g. "license" becomes
     * "license_check" and "license_text".
     */
    public static final String ITEM_ADDRESS = "address";

    public static final String ITEM_BUSINESS = "business";

    public static final String ITEM_COMPANY = "company";

    public static final String ITEM_CONTACT = "contact";

    public static final String ITEM_TEAM = "team";

    public static final String ITEM_MOBILE = "mobile";

    public static final String ITEM_QQ = "qq";

    public static final String ITEM_WEIXIN = "weixin";

    public static final String ITEM_KEYWORD = "keyword";

    public static final String ITEM_LICENSE = "license";

    public static final String ITEM_IDENTITY_FRONT = "identity_front";

    public static final String ITEM_IDENTITY_BACK = "identity_back";

    public static final String ITEM_IDENTITY_HOLD = "identity_hold";

    public static final String ITEM_STORE_URL = "store_url";

    public static final String ITEM_STORE_GOODS_URL = "goods_url";

    /**
     * Returns false for every item when checkResult is null or empty, since the map is then left
     * empty.
     */
    public boolean isInvalidItem(String item) {

        if (resultMap == null) {
            initResultMap();
        }

        return resultMap.containsKey(getCheckItemName(item));
    }

    /**
     * Returns null for an item with no recorded problem.
     */
    public String getInValidReason(String item) {

        if (resultMap == null) {
            initResultMap();
        }

        return resultMap.get(getCheckItemName(item));
    }

    /**
     * Leaves the map empty when checkResult is empty. Otherwise it parses the JSON and, for each
     * known item whose "_check" key is present, stores the "_text" value under the "_check" key.
     * Any exception while parsing or reading is logged, and the map keeps the entries added before
     * it.
     */
    private void initResultMap() {

        resultMap = new HashMap<String, String>();

        if (!StringUtils.isEmpty(checkResult)) {

            List<String> itemList = new ArrayList<String>();

            // Only these fifteen items are looked up; other keys in the JSON are ignored.
            itemList.add(ITEM_ADDRESS);
            itemList.add(ITEM_BUSINESS);
            itemList.add(ITEM_COMPANY);
            itemList.add(ITEM_CONTACT);
            itemList.add(ITEM_TEAM);
            itemList.add(ITEM_MOBILE);
            itemList.add(ITEM_QQ);
            itemList.add(ITEM_WEIXIN);
            itemList.add(ITEM_KEYWORD);
            itemList.add(ITEM_LICENSE);
            itemList.add(ITEM_IDENTITY_FRONT);
            itemList.add(ITEM_IDENTITY_BACK);
            itemList.add(ITEM_IDENTITY_HOLD);
            itemList.add(ITEM_STORE_URL);
            itemList.add(ITEM_STORE_GOODS_URL);

            try {
                Log.e("CertificationResult", String.format("try parse checkResult %s", checkResult));
                JsonObject json = new Gson().fromJson(checkResult, JsonObject.class);

                for (String item : itemList) {
                    if (!json.has(getCheckItemName(item))) {
                        continue;
                    }
                    // toString gives the JSON form, so a string value arrives with its surrounding
                    // quotes.
                    String jsonStrReason = json.get(getCheckItemTextName(item)).toString();
                    StringBuilder jsonSB = new StringBuilder(jsonStrReason);
                    // Removing the first and last characters strips those quotes: "\"blurred\""
                    // becomes blurred.
                    jsonSB.deleteCharAt(0);
                    jsonSB.deleteCharAt(jsonSB.length() - 1);
                    resultMap.put(getCheckItemName(item), jsonSB.toString());
                }
            } catch (Exception e) {
                Log.e("CertificationResult", String.format("parse checkResult err %s", checkResult));
            }
        }

    }

    private String getCheckItemName(String item) {
        return String.format("%s_check", item);
    }

    private String getCheckItemTextName(String item) {
        return String.format("%s_text", item);
    }

    /**
     * True only for 60131, 60132, 60133 and 60134.
     */
    public static boolean needOfficialCertify(int errCode) {
        boolean result;
        switch (errCode) {
            case ERR_TEAM_NAME_ULTIMATE:
            case ERR_TEAM_NAME_ZHUANMAI:
            case ERR_TEAM_NAME_ZHIYING:
            case ERR_TEAM_NAME_ZHUANYING:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * True only for 60300.
     */
    public static boolean needCertify(int errCode) {
        boolean result;
        switch (errCode) {
            case ERR_SHOP_UN_CERTIFICATION:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Returns a resource string for the four official codes and null for any other code.
     */
    public static String toOfficialName(Context context, int errCode) {
        String result;
        switch (errCode) {
            case ERR_TEAM_NAME_ULTIMATE:
                result = context.getString(R.string.certify_official_name_ultimate);
                break;
            case ERR_TEAM_NAME_ZHUANMAI:
                result = context.getString(R.string.certify_official_name_zhuanmai);
                break;
            case ERR_TEAM_NAME_ZHIYING:
                result = context.getString(R.string.certify_official_name_zhiying);
                break;
            case ERR_TEAM_NAME_ZHUANYING:
                result = context.getString(R.string.certify_official_name_zhuanying);
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * True when the state equals any of the twelve STATUS_CERTIFICATION_ string constants.
     */
    public static boolean isValidCertificationState(String state) {

        return StringUtils
                .equalsAny(state, STATUS_CERTIFICATION_COMPANY, STATUS_CERTIFICATION_NOT_APPLY,
                        STATUS_CERTIFICATION_STORE, STATUS_CERTIFICATION_ORGANIZATION, STATUS_CERTIFICATION_PERSON_NOT_PASS,
                        STATUS_CERTIFICATION_PERSON_QUICK_NOT_PASS, STATUS_CERTIFICATION_COMPANY_NOT_PASS,
                        STATUS_CERTIFICATION_OFFICIAL_NOT_PASS, STATUS_CERTIFICATION_ORGANIZATION_NOT_PASS,
                        STATUS_CERTIFICATION_PERSON, STATUS_CERTIFICATION_OFFICIAL, STATUS_CERTIFICATION_WORKING);
    }

    /**
     * The five NOT_PASS states count as failed.
     */
    public static boolean isCertificationFailed(String state) {
        return StringUtils.equalsAny(
                state, STATUS_CERTIFICATION_PERSON_NOT_PASS, STATUS_CERTIFICATION_PERSON_QUICK_NOT_PASS,
                STATUS_CERTIFICATION_ORGANIZATION_NOT_PASS, STATUS_CERTIFICATION_COMPANY_NOT_PASS,
                STATUS_CERTIFICATION_OFFICIAL_NOT_PASS);
    }

    /**
     * Four passed states count as certified; STORE, NOT_APPLY and WORKING are neither certified
     * nor failed.
     */
    public static boolean isCertified(String state) {
        return StringUtils.equalsAny(state, STATUS_CERTIFICATION_PERSON, STATUS_CERTIFICATION_COMPANY,
                STATUS_CERTIFICATION_ORGANIZATION, STATUS_CERTIFICATION_OFFICIAL);
    }
}
