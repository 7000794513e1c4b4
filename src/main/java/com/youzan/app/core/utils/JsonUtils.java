package com.youzan.app.core.utils;

import com.google.gson.JsonObject;

/**
 * The app-core JSON helpers (com.youzan.app.core.util.JsonUtils) under the name one handler imports.
 */
public class JsonUtils extends com.youzan.app.core.util.JsonUtils {
    public static JsonObject parse(String string) {
        return parseObject(string);
    }
}
