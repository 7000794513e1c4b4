/*
 * Holds an integer value and its display label; callers read the label through getLabel.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker;

public class FilterOption {
    private int value;
    private String label;

    public FilterOption(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
