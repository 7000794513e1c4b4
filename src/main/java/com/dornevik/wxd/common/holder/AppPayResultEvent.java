/*
 * Holds one int payment result value, set once in the constructor.
 */
package com.dornevik.wxd.common.holder;

public class AppPayResultEvent {
    private int value;

    public AppPayResultEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
