/*
 * A JSON message whose result is its body parsed into a JsonObject. Parsing is lenient and returns
 * null for an empty body, for any parse failure, and for JSON that is not an object.
 */
package com.youzan.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.youzan.net.http.Message2;

import java.io.StringReader;

public class JsonBody extends Message2<String, JsonObject> {

  @Override
  public JsonObject computeResult() {
    return getJsonObject();
  }


  /**
   * The body is parsed and serialised again, so a body that does not parse as an object is written
   * as Gson's "null" text.
   */
  public String toJsonString() {
    Gson gson = new Gson();
    return gson.toJson(getJsonObject());
  }

  public JsonObject getJsonObject() {
    String body = getBody();
    JsonObject mJson = null;
    try {
      if (TextUtils.isEmpty(body)) {
        return null;
      } else {
        JsonReader reader = new JsonReader(new StringReader(body));
        // Lenient mode accepts relaxed JSON such as unquoted names or single-quoted strings.
        reader.setLenient(true);
        mJson = new Gson().fromJson(reader, JsonObject.class);
      }
      if (mJson == null || !mJson.isJsonObject() || mJson.isJsonNull()) {
        return null;
      }

      return mJson;
    } catch (Exception e) {
      return null;
    }
  }
}
