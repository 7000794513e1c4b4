/*
 * Static table from numeric error codes to Chinese messages. It is filled once by a static
 * initializer when ErrorMessages is first used, and ErrorResponses reads it.
 */
package com.dornevik.imsdk.errors;

import android.util.SparseArray;

/**
 * 错误码表
 */
public class ErrorTable {

  /**
   * 错误码与提示信息的对应表:
   * <pre>
   * 1xxx 请求错误
   * 2xxx 本地错误
   * </pre>
   */
  public static class ErrorMessages {
    /**
     * Public and mutable, so entries put elsewhere change every later lookup; a code not in the
     * table yields null from get.
     */
    public static SparseArray<String> messages = new SparseArray<>();

    static {
      messages.put(1001, "请求失败！");
      messages.put(1002, "入参错误！");
      messages.put(1003,"请求超时！");
      messages.put(1004, "用户状态丢失！");
      messages.put(1005, "鉴权失败(Token失效)！");

      messages.put(2001, "网络断开！");
      messages.put(2002, "本地请求超时！");
      messages.put(2003, "本地入参错误！");
      messages.put(2004, "JSON解析错误！");
      messages.put(2005,"返回数据为空！");
      messages.put(2101, "读写IO异常！");
      messages.put(2901, "Socket连接失败！");
      messages.put(2006,"Socket连接被断开!");
      messages.put(2102,"文件上传时，文件为空!");
    }

  }

}
