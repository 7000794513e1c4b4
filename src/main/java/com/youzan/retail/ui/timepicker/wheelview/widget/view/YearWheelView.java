/*
 * Shows a wheel of whole years from a PickerConfig's start year to its end year, and keeps the
 * config's selected year in step with it. The constructor takes the given config or the shared
 * default, builds the list with refreshData, and jumps without animation to the selected year. A
 * selection arrives through setItemAt, which saves the year to the config and rebuilds the list.
 * Scrolling maps a year to its index by subtracting the start year.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.retail.ui.timepicker.config.PickerConfig;
import com.youzan.retail.ui.timepicker.config.PickerConfigHolder;
import com.youzan.retail.ui.timepicker.wheelview.base.WheelView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class YearWheelView extends WheelView {

    private PickerConfig configCenter;

    public YearWheelView(Context context, AttributeSet attrs, int defStyleAttr, PickerConfig config) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.configCenter = PickerConfigHolder.DEFAULT_CONFIG;
        if (config != null) {
            this.configCenter = config;
        }
        refreshData();
        YearWheelView.scrollToYear$default(this, getConfigCenter().getSelectedYear(), false, 0, 4, (Object) null);
    }

    @Override
    public void setItemAt(Object item, int position) {
        selectYear(((Number) item).intValue(), position);
    }

    public final PickerConfig getConfigCenter() {
        return this.configCenter;
    }

    public final void setConfigCenter(PickerConfig config) {
        Intrinsics.checkParameterIsNotNull(config, "<set-?>");
        this.configCenter = config;
    }

    /**
     * Fills the list from the start year to the end year, inclusive: 2018 to 2020 gives three
     * entries. The list is empty when the start is after the end, and the equality check breaks
     * before incrementing.
     */
    public final void refreshData() {
        List<Integer> list = new ArrayList(1);
        int startYear = getConfigCenter().getStartYear();
        int endYear = getConfigCenter().getEndYear();
        if (startYear <= endYear) {
            while (true) {
                list.add(startYear);

                if (startYear == endYear) {
                    break;
                }

                ++startYear;
            }
        }

        super.setData((List) list);
    }

    /**
     * When bit 4 of mask is set, runDelay is forced to 0. The constructor passes 4, so the first
     * scroll has no delay.
     */
    public static void scrollToYear$default(YearWheelView view, int year, boolean smooth, int runDelay, int mask, Object marker) {
        if ((mask & 4) != 0) {
            runDelay = 0;
        }

        view.scrollToYear(year, smooth, runDelay);
    }

    /**
     * Years outside the configured range are ignored and leave the current position unchanged.
     */
    public final void scrollToYear(int year, boolean smooth, int runDelay) {
        int startYear = getConfigCenter().getStartYear();
        int endYear = getConfigCenter().getEndYear();
        if (startYear <= year && endYear >= year) {
            this.scrollToYearIndex(year, smooth, runDelay);
        }

    }

    private final void scrollToYearIndex(int year, boolean smooth, int runDelay) {
        // The index equals the offset from the start year, which matches the order refreshData
        // builds. A start of 2000 and a year of 2005 give index 5.
        int index = year - getConfigCenter().getStartYear();
        setSelectedPosition(index, smooth, runDelay);
    }

    /**
     * pos is unused. The config's selected year is updated before the list is rebuilt from the
     * range.
     */
    public void selectYear(int year, int pos) {
        getConfigCenter().setSelectedYear(year);
        refreshData();
    }

    public YearWheelView(Context context, AttributeSet attrs) {
        this(context, attrs,0,null);
    }

    public YearWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs,defStyleAttr, null);
    }

    /**
     * Blocked so that the year list always comes from the config range through refreshData.
     */
    @Override
    public void setData(List data) {
        throw new UnsupportedOperationException("You can not invoke setData method in " + YearWheelView.class.getSimpleName() + ".");
    }
}
