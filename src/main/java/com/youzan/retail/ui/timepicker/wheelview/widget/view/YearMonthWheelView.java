/*
 * Shows a scrollable wheel of year-month pairs bounded by a PickerConfig's start and end year and
 * month, and keeps the config's selected year and month in step with the wheel. The constructor
 * takes the given config or the shared default, fills the wheel through refreshData, then scrolls
 * without animation to the config's selected pair. When the wheel reports an item through
 * setItemAt, applyItem writes it back to the config and rebuilds the list. The list can only be
 * filled through refreshData, because the public setData throws.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.retail.ui.timepicker.config.PickerConfig;
import com.youzan.retail.ui.timepicker.config.PickerConfigHolder;
import com.youzan.retail.ui.timepicker.wheelview.base.WheelView;
import com.youzan.retail.ui.timepicker.wheelview.widget.model.YearMonthResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class YearMonthWheelView extends WheelView {

    /**
     * Source of both the range and the selection. It is read each time the list is rebuilt, so a
     * replacement config takes effect at the next refreshData.
     */
    private PickerConfig configCenter;

    public YearMonthWheelView(Context context, AttributeSet attrs, int defStyleAttr, PickerConfig config) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.configCenter = PickerConfigHolder.DEFAULT_CONFIG;
        if (config != null) {
            this.configCenter = config;
        }
        refreshData();
        // Mask 8 makes the helper force runDelay to 0, so the first positioning is immediate and
        // unanimated.
        YearMonthWheelView.setYearMonth$default(this, getConfigCenter().getSelectedYear(), getConfigCenter().getSelectedMonth(), false, 0, 8, (Object) null);
    }

    @Override
    public void setItemAt(Object item, int position) {
        applyItem((YearMonthResult) item, position);
    }

    public final PickerConfig getConfigCenter() {
        return this.configCenter;
    }

    public final void setConfigCenter(PickerConfig config) {
        Intrinsics.checkParameterIsNotNull(config, "<set-?>");
        this.configCenter = config;
    }

    /**
     * Builds one entry per month from the start year and month through the end year and month,
     * inclusive. For a start of 2019-11 and an end of 2020-2 the list is 2019-11, 2019-12, 2020-1,
     * 2020-2. If the start year is after the end year, the list is empty.
     */
    public final void refreshData() {
        List<YearMonthResult> list = new ArrayList();
        int startYear = getConfigCenter().getStartYear();
        int endYear = getConfigCenter().getEndYear();
        if (startYear <= endYear) {
            while (true) {
                int startMonth = 1;
                int endMonth = 12;
                // Only the first and last years are clipped, and the years between get months 1 to
                // 12. When the start and end years are equal, both limits apply to that one year,
                // and a start month beyond the end month adds nothing.
                if (startYear == getConfigCenter().getStartYear()) {
                    startMonth = getConfigCenter().getStartMonth();
                }

                if (startYear == getConfigCenter().getEndYear()) {
                    endMonth = getConfigCenter().getEndMonth();
                }

                if (startMonth <= endMonth) {
                    while (true) {
                        list.add(new YearMonthResult(startYear, startMonth));
                        if (startMonth == endMonth) {
                            break;
                        }

                        ++startMonth;
                    }
                }

                // Stops on equality before incrementing, so the loop ends at endYear without
                // stepping past it.
                if (startYear == endYear) {
                    break;
                }

                ++startYear;
            }
        }

        // Calls the base class directly because this class's own setData throws.
        super.setData((List) list);
    }

    public static void setYearMonth$default(YearMonthWheelView view, int year, int month, boolean smooth, int runDelay, int mask, Object marker) {
        // When bit 8 of mask is set, runDelay is replaced with 0. Other bits and marker are
        // ignored.
        if ((mask & 8) != 0) {
            runDelay = 0;
        }

        view.setYearMonth(year, month, smooth, runDelay);
    }

    public final void setYearMonth(int year, int month, boolean smooth, int runDelay) {
        this.scrollToYearMonth(year, month, smooth, runDelay);
    }

    private final void scrollToYearMonth(int year, int month, boolean smooth, int runDelay) {
        int index = this.indexOfYearMonth(year, month);
        setSelectedPosition(index, smooth, runDelay);
    }

    /**
     * Stores the chosen pair in the shared config, then rebuilds the list from the config's range.
     * position is not used.
     */
    public void applyItem(YearMonthResult data, int position) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.getConfigCenter().setSelectedYear(data.getYear());
        this.getConfigCenter().setSelectedMonth(data.getMonth());
        this.refreshData();
    }

    /**
     * Linear search for the first entry that matches both year and month. It returns 0 when
     * nothing matches, so a pair outside the range selects the first entry. It throws if the base
     * class has no data yet.
     */
    private final int indexOfYearMonth(int year, int month) {
        List<YearMonthResult> data = getData();
        if (data == null) {
            Intrinsics.throwNpe();
        }

        int size = data.size();

        for (int index = 0; index < size; ++index) {
            List<YearMonthResult> result = getData();
            if (result == null) {
                Intrinsics.throwNpe();
            }

            if (result.get(index).getYear() == year) {
                result = this.getData();
                if (result == null) {
                    Intrinsics.throwNpe();
                }

                if (result.get(index).getMonth() == month) {
                    return index;
                }
            }
        }

        return 0;
    }

    public YearMonthWheelView(Context context, AttributeSet attrs) {
        this(context, attrs,0, null);
    }

    public YearMonthWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs,defStyleAttr, null);
    }

    /**
     * Blocked so that the list always comes from the config range through refreshData.
     */
    @Override
    public void setData(List data) {
        throw new UnsupportedOperationException("You can not invoke setData method in " + YearMonthWheelView.class.getSimpleName() + ".");
    }
}
