package com.youzan.jsbridge.method;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.youzan.jsbridge.model.JsValue;

import java.util.Collections;
import java.util.Map;

/**
 * A bridge call with a method name, its parameters (a json object) and the name of the page's
 * callback function.
 */
public class JsMethod extends JsBaseMethod {

    protected String rawParams;
    protected String callback;
    private Map<String, JsValue> paramMap;

    public JsMethod(String name, String rawParams, String callback) {
        this.name = name;
        this.rawParams = rawParams;
        this.callback = callback;
    }

    /**
     * The parameters as a map; an absent or malformed json gives an empty map.
     */
    public Map<String, JsValue> getParamMap() {
        if (paramMap == null) {
            Map<String, JsValue> parsed = null;
            if (rawParams != null && !rawParams.isEmpty()) {
                try {
                    parsed = new Gson().fromJson(rawParams, new TypeToken<Map<String, JsValue>>() {
                    }.getType());
                } catch (JsonParseException | IllegalStateException e) {
                    parsed = null;
                }
            }
            paramMap = parsed != null ? parsed : Collections.<String, JsValue>emptyMap();
        }
        return paramMap;
    }

    public String getParam(String key) {
        JsValue value = getParamMap().get(key);
        return value != null ? value.getString() : "";
    }

    public String getCallback() {
        return callback;
    }

    @Override
    public String toString() {
        return "JsMethod{name=" + name + ", params=" + rawParams + ", callback=" + callback + "}";
    }
}
