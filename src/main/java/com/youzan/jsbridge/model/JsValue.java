package com.youzan.jsbridge.model;

import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gson always uses JsValueAdapter for this type, so exactly one of the three fields is set after
 * reading (none for a JSON null).
 */
@JsonAdapter(JsValueAdapter.class)
public class JsValue {

    public String string = null;

    public Map<String, JsValue> object = null;

    public List<JsValue> array = null;

    public String getString() {
        // Returns "" rather than null when no string is set.
        return string != null ? string : "";
    }

    public List<JsValue> getArray() {
        // When absent, returns a new empty list each time, so additions to it are not kept.
        return array != null ? array : new ArrayList<JsValue>();
    }

}
