/*
 * Global logging switch kept in a public static flag, off until code sets it to true.
 */
package com.dornevik.imsdk.util;

public class LogConfig {

  public static boolean enabled = false;

}
