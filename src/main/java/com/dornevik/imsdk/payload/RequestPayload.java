/*
 * Outgoing request holding a command code, a method name and a parameter map that is created on
 * the first put.
 */
package com.dornevik.imsdk.payload;

import java.util.HashMap;
import java.util.Map;

public class RequestPayload {

  public int code;
  public String message;
  /**
   * Stays null until putParam or putAllParams runs, so readers must handle a request with no
   * parameters.
   */
  public Map<String, Object> params;

  public RequestPayload(int serverCmd, String methodName) {
    this.code = serverCmd;
    this.message = methodName;
  }

  public void putParam(String key, String value) {
    if (params == null) {
      params = new HashMap<>();
    }
    params.put(key, value);
  }

  public void putAllParams(Map<String, ?> map) {
    if (params == null) {
      params = new HashMap<>();
    }
    params.putAll(map);
  }

}
