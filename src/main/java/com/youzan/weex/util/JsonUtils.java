/*
 * Wraps fastjson parsing so that a parse error is logged rather than thrown. parse and parseObject
 * then return null, and parseMap returns an empty map.
 */
package com.youzan.weex.util;

import android.text.TextUtils;

import com.youzan.weex.WeexLogger;

import java.util.HashMap;
import java.util.Map;

public class JsonUtils {

    public static <T> T parse(String jsonString, Class<T> targetClass) {
        T result = null;
        try {
            result = com.alibaba.fastjson.JSON.parseObject(jsonString, targetClass);
        } catch (Exception e) {
            WeexLogger.logException(e);
        }
        return result;
    }


    public static com.alibaba.fastjson.JSONObject parseObject(String jsonString) {
        com.alibaba.fastjson.JSONObject result = null;
        try {
            result = com.alibaba.fastjson.JSON.parseObject(jsonString);
        } catch (Exception e) {
            WeexLogger.logException(e);
        }
        return result;
    }

    public static Map<String, Object> parseMap(String jsonString) {
        Map<String, Object> result = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                com.alibaba.fastjson.JSONObject jsonObject = parseObject(jsonString);
                if (jsonObject != null) {
                    // Empty input and a null parse result both leave the new empty HashMap in
                    // place, so callers get an empty map rather than null.
                    result = jsonObject.getInnerMap();
                }
            }
        } catch (Exception e) {
            WeexLogger.logException(e);
        }
        return result;
    }
}
