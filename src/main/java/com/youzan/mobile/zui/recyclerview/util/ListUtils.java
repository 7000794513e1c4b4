/*
 * Null-tolerant list size helper: a null list counts as zero elements.
 */
package com.youzan.mobile.zui.recyclerview.util;

import java.util.List;

public class ListUtils {

  public static int sizeOf(List<?> list) {
    return null == list ? 0 : list.size();
  }
}
