/*
 * Turns the options a subclass returns from createOptions into a read-only list, plus a list of
 * their labels in the same order, with the selection starting at index 0. createOptions runs
 * inside this constructor, so the subclass constructor body has not run yet, and a null return
 * makes unmodifiableList throw.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker;

import android.content.Context;

import com.youzan.mobile.assetsphonesdk.nativesupport.timepicker.filter.TimeFilterListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseTimeFilter extends TimeFilterListener {
    private final List<String> labels;
    private int selectedIndex;
    private List<FilterOption> options;

    protected abstract List<FilterOption> createOptions();

    public BaseTimeFilter(Context context) {
        super(context);
        this.labels = new ArrayList<>();
        this.selectedIndex = 0;
        this.options = Collections.unmodifiableList(this.createOptions());

        for (FilterOption option : this.options) {
            this.labels.add(option.getLabel());
        }
    }
}
