package com.youzan.weex.util;

import android.text.TextUtils;

import com.youzan.weex.WeexLogger;

import java.util.HashMap;
import java.util.Map;

public class JsonUtils {

    /**
     * Returns null on any parse failure, so callers must handle null as well as a parsed result.
     */
    public static <T> T parse(String jsonString, Class<T> targetClass) {
        T result = null;
        try {
            result = com.alibaba.fastjson.a_2.a(jsonString, targetClass);
        } catch (Exception e) {
            WeexLogger.logException(e);
        }
        return result;
    }


    /**
     * Same contract as parse: exceptions are logged and null is returned.
     */
    public static com.alibaba.fastjson.e_2 parseObject(String jsonString) {
        com.alibaba.fastjson.e_2 result = null;
        try {
            result = com.alibaba.fastjson.a_2.b(jsonString);
        } catch (Exception e) {
            WeexLogger.logException(e);
        }
        return result;
    }

    /**
     * Never returns null; empty, null or unparsable input yields an empty HashMap.
     */
    public static Map<String, Object> parseMap(String jsonString) {
        Map<String, Object> result = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                com.alibaba.fastjson.e_2 jsonObject = parseObject(jsonString);
                if (jsonObject != null) {
                    result = jsonObject.a();
                }
            }
        } catch (Exception e) {
            WeexLogger.logException(e);
        }
        return result;
    }
}
