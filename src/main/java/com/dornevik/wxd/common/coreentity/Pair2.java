package com.dornevik.wxd.common.coreentity;

public class Pair2 {
  public int first;
  public int second;

  /**
   * The argument order is second then first, opposite to the field order; swapping call arguments
   * silently swaps the pair.
   */
  public Pair2(int secondVal, int firstVal) {
    second = secondVal;
    first = firstVal;
  }
}
