/*
 * Mutable pair of two ints, both set by the constructor.
 */
package com.dornevik.wxd.common.coreentity;

public class Pair2 {
  public int first;
  public int second;

  public Pair2(int firstVal, int secondVal) {
    first = firstVal;
    second = secondVal;
  }
}
