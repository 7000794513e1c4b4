package com.youzan.app.core.json;

import com.google.gson.JsonObject;

/**
 * The app-core JSON helpers (com.youzan.app.core.util.JsonUtils) under the name the web and chat
 * handlers import, with parse as the short name of parseObject.
 */
public class JsonUtils extends com.youzan.app.core.util.JsonUtils {
    public static JsonObject parse(String string) {
        return parseObject(string);
    }
}
