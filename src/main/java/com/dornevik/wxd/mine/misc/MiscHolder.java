/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.dornevik.wxd.mine.misc;

public class MiscHolder {
}
