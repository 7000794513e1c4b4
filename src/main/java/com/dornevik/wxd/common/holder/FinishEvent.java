/*
 * Holds one public text field; its null initializer runs before the constructor assigns the text.
 */
package com.dornevik.wxd.common.holder;

public class FinishEvent {
    public FinishEvent(String text) {
        this.text = text;
    }

    public String text = null;
}
