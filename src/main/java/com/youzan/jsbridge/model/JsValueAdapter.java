/*
 * Converts JSON to and from JsValue trees for Gson, recursing through nested objects and arrays.
 * Reading maps each JSON object to a HashMap, each array to a list, each scalar to the string
 * field, and null to a JsValue whose fields are all null. Writing checks the fields in a fixed
 * order and emits the first one that applies.
 */
package com.youzan.jsbridge.model;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The raw TypeAdapter type means read returns Object and write casts its argument to JsValue.
 */
public class JsValueAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readValue(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        writeValue(writer, (JsValue) value);
    }

    public void writeValue(JsonWriter writer, JsValue value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }

        // A non-empty string wins over object and array. An empty string is skipped, so a value
        // read from "" is written back as JSON null. Numbers read as strings are written back
        // quoted, so 1 comes back as "1".
        if (!TextUtils.isEmpty(value.string)) {
            writer.value(value.string);
        } else if (value.object != null) {
            writer.beginObject();
            for (Map.Entry<String, JsValue> entry : value.object.entrySet()) {
                writer.name(entry.getKey());
                writeValue(writer, entry.getValue());
            }
            writer.endObject();
        } else if (value.array != null) {
            writer.beginArray();
            for (JsValue jsValue : value.array) {
                writeValue(writer, jsValue);
            }
            writer.endArray();
        } else {
            writer.nullValue();
        }
    }

    public JsValue readValue(JsonReader in) throws IOException {
        JsValue result = new JsValue();

        JsonToken token = in.peek();
        if (token == JsonToken.BEGIN_OBJECT) {
            in.beginObject();
            // HashMap does not keep key order, and a repeated key keeps only its last value.
            Map<String, JsValue> object = new HashMap<>();
            while (in.hasNext()) {
                String key = in.nextName();
                object.put(key, readValue(in));
            }
            result.object = object;
            in.endObject();
        } else if (token == JsonToken.BEGIN_ARRAY) {
            in.beginArray();
            List<JsValue> array = new ArrayList<>();
            while (in.hasNext()) {
                array.add(readValue(in));
            }
            result.array = array;
            in.endArray();
        } else if (token == JsonToken.NULL) {
            // The null token must be consumed so the reader can move past it. The result then has
            // all three fields null, which writeValue turns back into JSON null.
            in.nextNull();
        } else {
            // Numbers and booleans are read as strings, so 1 becomes "1".
            result.string = in.nextString();
        }

        return result;
    }
}
