package com.dornevik.wxd.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Builds the JSON bodies the stand-in server answers with. */
public final class Json {
    private Json() {
    }

    /** An object from key, value pairs. */
    public static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return map;
    }

    public static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The carmen envelope: the payload under "response". */
    public static Map<String, Object> carmen(Object response) {
        return obj("response", response);
    }

    /** The body-level error every envelope reads: error_response {code, msg}. */
    public static Map<String, Object> error(int code, String msg) {
        return obj("code", code, "msg", msg, "error_response", obj("code", code, "msg", msg));
    }

    /** Answers with an error body instead of the endpoint's result. */
    public static StandInServer.Refusal refuse(int code, String msg) {
        return new StandInServer.Refusal(error(code, msg));
    }
}
