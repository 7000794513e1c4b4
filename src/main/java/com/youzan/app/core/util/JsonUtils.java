package com.youzan.app.core.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

@SuppressWarnings({"unused"})
public class JsonUtils {
    // Both instances are shared by every static call in this class.
    private static final Gson GSON = new Gson();
    private static final JsonParser PARSER = new JsonParser();

    /**
     * Parse a string to JsonObject
     *
     * @param string string to transfer
     * @return instance of JsonObject
     */
    public static JsonObject parseObject(String string) {
        // Stays null when the text is not valid JSON or is not a JSON object; the exception is
        // printed, not rethrown.
        JsonObject jsonObject = null;
        try {
            jsonObject = PARSER.parse(string).getAsJsonObject();
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return jsonObject;
    }

    /**
     * Create instance of specified class from specified JsonElement
     *
     * @param jsonElement JsonElement to transfer
     * @param clazz specified class
     * @param <T> generic type
     * @return instance of specified class, null on fail
     */
    public static <T> T fromJson(JsonElement jsonElement, Class<T> clazz) {
        // Any Gson failure is printed and turned into a null result, so callers must check for
        // null.
        T t = null;
        try {
            t = GSON.fromJson(jsonElement, clazz);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return t;
    }

    /**
     * Transfer Object to string
     *
     * @param object specified object
     * @return string value of specified object
     */
    public static String toJson(Object object) {
        // A null object serialises to the text null.
        return GSON.toJson(object);
    }

    /**
     * Transfer JsonElement to string array
     *
     * @param json json to transfer
     * @param keyOfArray key of array
     * @return instance of string array
     */
    public static String[] getStringArray(JsonObject json, String keyOfArray) {
        String[] array = null;
        // A null json or a missing key yields null, not an empty array.
        if (json != null && json.has(keyOfArray)) {
            try {
                // If the value is not an array, this throws into the catch below and the result
                // stays null.
                JsonArray jsonArray = json.getAsJsonArray(keyOfArray);
                array = GSON.fromJson(jsonArray, String[].class);
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }

        return array;
    }

    /**
     * Get boolean value from json
     *
     * @param json json to parse
     * @param key key to get
     * @param defVal default val to return
     * @return value at key
     */
    public static boolean getBoolean(JsonObject json, String key, boolean defVal) {
        // defVal covers only a null json or a missing key; a present JSON null, object or array
        // makes getAsBoolean throw, uncaught here.
        return json != null && json.has(key) ? json.get(key).getAsBoolean() : defVal;
    }

    /**
     * Get String value from json
     *
     * @param json json to parse
     * @param key key to get
     * @param defVal default val to return
     * @return value at key
     */
    public static String getString(JsonObject json, String key, String defVal) {
        // Same rule as getBoolean: a present value that is not a primitive throws here instead of
        // returning defVal.
        return json != null && json.has(key) ? json.get(key).getAsString() : defVal;
    }
}
