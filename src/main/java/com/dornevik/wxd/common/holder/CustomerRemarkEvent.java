/*
 * Holds one remark text, set once in the constructor and never changed.
 */
package com.dornevik.wxd.common.holder;

public class CustomerRemarkEvent {
    private String text;

    public CustomerRemarkEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
