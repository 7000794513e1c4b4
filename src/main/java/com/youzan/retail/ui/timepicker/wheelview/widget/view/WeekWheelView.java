/*
 * Shows the weeks of the selected year on a wheel, limited by the start and end weeks in a shared
 * PickerConfig. Each entry is a WeekResult holding the week number and the start and end that
 * WeekCalculator gives for that week. updateData builds the list, passes it to the base WheelView,
 * and scrolls back to the configured week when the shown item differs. Picking an item writes the
 * week into the config and rebuilds the list. setWeek and setSelectedWeek only scroll and leave
 * the config unchanged. The inherited setData always throws, so updateData is the only source of
 * the list.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.retail.ui.timepicker.config.PickerConfig;
import com.youzan.retail.ui.timepicker.config.PickerConfigHolder;
import com.youzan.retail.ui.timepicker.wheelview.base.WheelView;
import com.youzan.retail.ui.timepicker.wheelview.util.WeekCalculator;
import com.youzan.retail.ui.timepicker.wheelview.util.WheelIndexUtils;
import com.youzan.retail.ui.timepicker.wheelview.widget.model.WeekResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WeekWheelView extends WheelView {

    /**
     * Shared settings with the year bounds, week bounds and selected year and week. The
     * constructor falls back to PickerConfigHolder.defaultConfig, so this field is non-null after
     * construction.
     */
    private PickerConfig configCenter;

    public PickerConfig getConfigCenter() {
        return configCenter;
    }

    public void setConfigCenter(PickerConfig configCenter) {
        // A null argument is rejected with an exception. The week list is not rebuilt until
        // updateData runs.
        Intrinsics.checkParameterIsNotNull(configCenter, "<set-?>");
        this.configCenter = configCenter;
    }

    @Override
    public void selectItem(Object selectedItem, int position) {
        // The item must be a WeekResult, or this cast throws ClassCastException.
        selectItem((WeekResult) selectedItem, position);
    }

    public void selectItem(WeekResult selectedItem, int position) {
        // Only the week number is stored. updateData then rebuilds the list and re-scrolls only if
        // the shown week differs from the stored one.
        configCenter.setSelectedWeek(selectedItem.getWeek());
        updateData();
    }

    /**
     * Builds the week list. If start and end year are equal, it is startWeek..endWeek. In the
     * start year it is startWeek..lastWeek. In the end year it is 1..endWeek, and in any other
     * year 1..lastWeek.
     */
    public void updateData() {
        int startWeek = 1;
        int endWeek;
        List<WeekResult> weekList = new ArrayList<>();

        // The week count of the selected year is the upper bound whenever the end year is not the
        // selected year.
        int lastWeek = WeekCalculator.Companion.getWeekCount(configCenter.getSelectedYear());
        if (configCenter.getStartYear() == configCenter.getEndYear()) {
            startWeek = configCenter.getStartWeek();
            endWeek = configCenter.getEndWeek();

            // A start week after the end week leaves the list empty.
            if (startWeek <= endWeek) {
                for (int i = startWeek; i <= endWeek; i++) {
                    weekList.add(new WeekResult(i, WeekCalculator.Companion.getWeekStart(configCenter.getSelectedYear(), i),
                            WeekCalculator.Companion.getWeekEnd(configCenter.getSelectedYear(), i)));
                }
            }
        } else {
            if (configCenter.getStartYear() == configCenter.getSelectedYear()) {
                startWeek = configCenter.getStartWeek();
                endWeek = lastWeek;
                if (startWeek <= endWeek) {
                    for (int i = startWeek; i <= endWeek; i++) {
                        weekList.add(new WeekResult(i, WeekCalculator.Companion.
                                getWeekStart(configCenter.getSelectedYear(), i),
                                WeekCalculator.Companion.getWeekEnd(configCenter.getSelectedYear(), i)));
                    }
                }
            } else {
                if (configCenter.getEndYear() == configCenter.getSelectedYear()) {
                    endWeek = configCenter.getEndWeek();

                    // If the end week is below 1, the loop adds nothing and the list stays empty.
                    for (int i = startWeek; i <= endWeek; i++) {
                        weekList.add(new WeekResult(i, WeekCalculator.Companion.
                                getWeekStart(configCenter.getSelectedYear(), i),
                                WeekCalculator.Companion.getWeekEnd(configCenter.getSelectedYear(), i)));
                    }
                } else {

                    for (int i = startWeek; i <= lastWeek; i++) {
                        weekList.add(new WeekResult(i, WeekCalculator.Companion.
                                getWeekStart(configCenter.getSelectedYear(), i),
                                WeekCalculator.Companion.getWeekEnd(configCenter.getSelectedYear(), i)));
                    }
                }
            }
        }

        super.setData(weekList);

        // The early return skips reselection while the base view has no data or no selected item.
        if (getData() == null || getSelectedItemData() == null) {
            return;
        }

        // Reselects without animation when the old position is past the end of the new list or the
        // shown week differs from the config. The target is the week at the index
        // WheelIndexUtils.findWeekIndex returns for the configured week.
        if (getSelectedItemPosition() > getData().size()
                || ((WeekResult) getSelectedItemData()).getWeek() != configCenter.getSelectedWeek()) {
            selectWeekDefaults$default(this, ((WeekResult) getData().get(WheelIndexUtils.Companion.
                    findWeekIndex(configCenter.getSelectedWeek(), weekList))).getWeek(), false, 0, 4, null);
        }

    }

    private void selectWeekPosition(int week, boolean smoothSelect, int smoothDuration) {
        int position = indexOfWeek(week);
        selectPosition(position, smoothSelect, smoothDuration);
    }

    public static void selectWeekDefaults$default(WeekWheelView weekWheelView,
                                                  int i, boolean z, int i2, int i3, Object obj) {
        // Bit 2 of the mask forces no smooth scrolling, and bit 4 sets the duration to 0. Mask 6
        // applies both.
        if ((i3 & 2) != 0) {
            z = false;
        }
        if ((i3 & 4) != 0) {
            i2 = 0;
        }
        weekWheelView.setWeek(i, z, i2);
    }

    public final void setWeek(int target, boolean offset, int duration) {
        // Unlike the other selection paths, this scrolls without writing the week into the config.
        selectWeekPosition(target, offset, duration);
    }

    private int indexOfWeek(int week) {
        int position = 0;
        // Linear search for the first entry with this week number. If there is no match it returns
        // 0, the first listed week.
        for (int i = 0, size = getData().size(); i < size; i++) {
            if (((WeekResult) getData().get(i)).getWeek() == week) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public final void setData(List data) {
        // The list is written only by updateData through super.setData, so outside calls fail
        // here.
        throw new UnsupportedOperationException(
                "You can not invoke setData method in " + WeekWheelView.class.getSimpleName() + ".");
    }

    public void setSelectedWeek(int week) {
        // Mask 6 scrolls instantly, and the config's selected week is left unchanged.
        selectWeekDefaults$default(this, week, false, 0, 6, null);
    }

    public WeekWheelView(Context context, AttributeSet
            attrs, int defStyleAttr, PickerConfig configCenter) {
        super(context, attrs, defStyleAttr);
        // The default config is assigned before the null check, so the field is set even when no
        // config is passed.
        this.configCenter = PickerConfigHolder.defaultConfig;

        if (configCenter != null) {
            this.configCenter = configCenter;
        }

        // The list must exist before selectWeekDefaults$default searches it for the configured
        // week.
        updateData();
        selectWeekDefaults$default(this, this.configCenter.getSelectedWeek(), false, 0, 6, null);
    }

    public WeekWheelView(Context context, AttributeSet
            attrs, int defStyleAttr, PickerConfig configCenter, int i, Object marker) {
        // Bit 2 drops attrs, bit 4 sets defStyleAttr to 0, and bit 8 uses the default config. The
        // marker argument is ignored.
        this(context, (i & 2) != 0 ? (AttributeSet) null : attrs, (i & 4) != 0 ? 0 : defStyleAttr, (i & 8) != 0 ? (PickerConfig) null : configCenter);
    }

    public WeekWheelView(Context context, AttributeSet attrs) {
        // Mask 12 sets defStyleAttr to 0 and uses the default config.
        this(context, attrs, 0, null, 12, null);
    }

    public WeekWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Mask 8 keeps defStyleAttr and uses the default config.
        this(context, attrs, defStyleAttr, null, 8, null);
    }
}
