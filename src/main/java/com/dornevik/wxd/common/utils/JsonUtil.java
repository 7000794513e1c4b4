/*
 * Converts between JSON strings and objects with Gson. The methods differ in what they return for
 * empty or unparsable input. fromJson delegates to JsonUtils, fromJson2 falls back to a fresh
 * instance, fromJsonList to an empty list, and parseJsonObject to an empty JsonObject or null.
 */
package com.dornevik.wxd.common.utils;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.dornevik.wxd.common.base.TypeOfList;

import java.util.ArrayList;
import java.util.List;

/**
 * 序列化对象和json字符串的转换工具类。
 */
public class JsonUtil {

    /**
     * Null for an empty string or JSON that does not parse.
     */
    public static <T> T fromJson(String jsonStr, Class<T> clazz) {
        return JsonUtils.fromJson(jsonStr, clazz);
    }

    /**
     * 从json创建对象，若json字符串为空或解析出现异常则创建一个空白对象，要求源对象有一个无参构造函数。
     */
    public static <T> T fromJson2(String jsonStr, Class<T> clazz) {
        T obj;

        // Both empty input and any exception during parsing lead to a no-arg instance, for example
        // "{bad" gives new T().
        if (StringUtils.isEmpty(jsonStr)) {
            obj = newInstance(clazz);
        } else {
            try {
                Gson gson = new Gson();
                obj = gson.fromJson(jsonStr, clazz);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                obj = newInstance(clazz);
            }
        }

        return obj;
    }

    /**
     * Returns null when the class cannot be instantiated or its no-arg constructor is not
     * accessible; exceptions thrown by the constructor itself are not caught here.
     */
    private static <T> T newInstance(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (InstantiationException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    /**
     * 从json字符串生成一个对象列表，使用Gson类库。
     */
    public static <T> List<T> fromJsonList(String jsonStr, Class<T> clazz) {
        List<T> list;
        if (StringUtils.isEmpty(jsonStr)) {
            list = new ArrayList<T>();
        } else {
            try {
                Gson gson = new Gson();
                list = gson.fromJson(jsonStr, new TypeOfList(clazz));
            } catch (JsonSyntaxException e) {
                ThrowableExtension.printStackTrace(e);
                list = new ArrayList<T>();
            }
        }

        return list;

    }

    public static JsonObject parseJsonObject(String jsonStr) {
        JsonObject jsonObject = null;
        // Empty input gives a new empty JsonObject and invalid JSON gives null. Valid JSON that is
        // not an object, such as "[1]", makes getAsJsonObject throw IllegalStateException, which
        // is not caught here.
        if (TextUtils.isEmpty(jsonStr)) {
            jsonObject = new JsonObject();
        } else {
            JsonParser parser = new JsonParser();
            try {
                JsonElement element = parser.parse(jsonStr);
                jsonObject = element.getAsJsonObject();
            } catch (JsonParseException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return jsonObject;
    }
}
