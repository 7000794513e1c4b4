/*
 * Mutable holder for one string value, set and read through its accessor pair.
 */
package com.dornevik.imsdk.annotations;

/**
 * 用于注明http请求的头部
 */
public class RequestHeader {

  private String value;

  public void setValue(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
