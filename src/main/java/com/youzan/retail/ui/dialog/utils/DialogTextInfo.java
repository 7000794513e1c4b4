/*
 * Holds the text appearance (gravity, colour, size and bold) applied to dialog text. toString
 * prints all four values.
 */
package com.youzan.retail.ui.dialog.utils;

public final class DialogTextInfo {
    private int gravity;
    private int fontColor;
    private int fontSize;
    private boolean bold;

    @Override
    public String toString() {
        return "YzDialogTextInfo{fontSize=" + this.fontSize + ", gravity=" + this.gravity + ", fontColor=" + this.fontColor + ", bold=" + this.bold + '}';
    }

}
