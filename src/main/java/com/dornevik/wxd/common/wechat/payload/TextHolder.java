/*
 * Wraps a single text string that is set at construction.
 */
package com.dornevik.wxd.common.wechat.payload;

public class TextHolder {

    public String text;

    public TextHolder(String text) {
        this.text = text;
    }

}
