/*
 * Shows seconds 0 to 59 on a wheel and cuts the range only when the selected year, month, day,
 * hour and minute match the start or end of a shared PickerConfig. updateData rebuilds the list
 * from those config fields, passes it to the base WheelView, and re-scrolls to the configured
 * second when the wheel has drifted from it. User selections store the new second in the config
 * and then run updateData again, so the list is rebuilt and realigned on each pick. setSecond
 * writes the config and scrolls directly. The inherited setData always throws, so updateData is
 * the only path that fills the list.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.retail.ui.timepicker.config.PickerConfig;
import com.youzan.retail.ui.timepicker.config.PickerConfigHolder;
import com.youzan.retail.ui.timepicker.wheelview.base.WheelView;
import com.youzan.retail.ui.timepicker.wheelview.util.WheelIndexUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SecondWheelView extends WheelView {

    /**
     * Shared settings holding the date and time bounds and the selected fields. The constructor
     * falls back to PickerConfigHolder.defaultConfig, so this field is non-null after
     * construction.
     */
    private PickerConfig configCenter;

    public PickerConfig getConfigCenter() {
        return configCenter;
    }

    public void setConfigCenter(PickerConfig configCenter) {
        // A null argument is rejected with an exception. The list is not rebuilt here, so call
        // updateData afterwards to apply the new config's bounds.
        Intrinsics.checkParameterIsNotNull(configCenter, "<set-?>");
        this.configCenter = configCenter;
    }

    @Override
    public void selectItem(Object selectedItem, int pos) {
        // The item must be a Number, or this cast throws ClassCastException.
        int selectedSecond = ((Number) selectedItem).intValue();
        selectSecondItem(selectedSecond, pos);
    }

    /**
     * Narrowing depends on the selected year, month, day, hour and minute all matching the start
     * and/or end values. Example: if every selected field equals its
     * start value and the start second is 30, the list is 30..59.
     */
    public void updateData() {
        // These defaults cover a full minute. Each branch below replaces one or both ends only
        // when the selected fields sit on the matching boundary.
        int startSecond = 0;
        int endSecond = 59;
        List<Integer> secondList = new ArrayList<>();
        // The selected moment is both the start and the end minute, so both second bounds apply.
        // For example, start 10 and end 20 give the 11 values 10..20.
        if (configCenter.getSelectedYear() == configCenter.getStartYear() &&
                configCenter.getSelectedYear() == configCenter.getEndYear() &&
                configCenter.getSelectedMonth() == configCenter.getEndMonth() &&
                configCenter.getSelectedMonth() == configCenter.getStartMonth() &&
                configCenter.getSelectedDay() == configCenter.getStartDay() &&
                configCenter.getSelectedDay() == configCenter.getEndDay() &&
                configCenter.getSelectedMinute() == configCenter.getStartMinute() &&
                configCenter.getSelectedMinute() == configCenter.getEndMinute() &&
                configCenter.getSelectedHour() == configCenter.getStartHour() &&
                configCenter.getSelectedHour() == configCenter.getEndHour()) {
            startSecond = configCenter.getStartSecond();
            endSecond = configCenter.getEndSecond();

            // If the start second is after the end second, no values are added and an empty list
            // goes to the base view.
            if (startSecond <= endSecond) {
                for (int i = startSecond; i <= endSecond; i++) {
                    secondList.add(i);
                }
            }
        } else if (configCenter.getSelectedYear() == configCenter.getStartYear() &&
                configCenter.getSelectedMonth() == configCenter.getStartMonth() &&
                configCenter.getSelectedDay() == configCenter.getStartDay() &&
                configCenter.getSelectedMinute() == configCenter.getStartMinute() &&
                configCenter.getSelectedHour() == configCenter.getStartHour()) {
            startSecond = configCenter.getStartSecond();
            if (startSecond <= endSecond) {
                for (int i = startSecond; i <= endSecond; i++) {
                    secondList.add(i);
                }
            }
        } else if (configCenter.getSelectedYear() == configCenter.getEndYear() &&
                configCenter.getSelectedMonth() == configCenter.getEndMonth() &&
                configCenter.getSelectedDay() == configCenter.getEndDay() &&
                configCenter.getSelectedMinute() == configCenter.getEndMinute() &&
                configCenter.getSelectedHour() == configCenter.getEndHour()) {
            endSecond = configCenter.getEndSecond();

            if (startSecond <= endSecond) {
                for (int i = startSecond; i <= endSecond; i++) {
                    secondList.add(i);
                }
            }
        } else {
            // Any other moment shows all 60 seconds.
            for (int i = startSecond; i <= endSecond; i++) {
                secondList.add(i);
            }
        }

        super.setData(secondList);

        // The early return skips reselection while the base view has no data or no selected item.
        if (getData() == null || getSelectedItemData() == null) {
            return;
        }

        // Reselects without animation when the old position is past the end of the new list or the
        // shown second differs from the config. The target is the list entry at the index
        // WheelIndexUtils.findIndex returns for the configured second.
        if (getSelectedItemPosition() > getData().size()
                || ((Number) getSelectedItemData()).intValue() != configCenter.getSelectedSecond()) {
            selectSecondDefaults$default(this, ((Number) getData().get(WheelIndexUtils.Companion.
                    findIndex(configCenter.getSelectedSecond(), secondList))).intValue(), false, 0, 4, null);
        }

    }

    private void selectSecondPosition(int second, boolean smoothSelect, int smoothDuration) {
        int position = indexOfSecond(second);
        selectPosition(position, smoothSelect, smoothDuration);
    }

    private int indexOfSecond(int second) {
        int position = 0;
        // Linear search for the first entry equal to the second. If there is no match it returns
        // 0, the first listed second.
        for (int i = 0, size = getData().size(); i < size; i++) {
            if (((Number) getData().get(i)).intValue() == second) {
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
                "You can not invoke setData method in " + SecondWheelView.class.getSimpleName() + ".");
    }

    public void selectSecondItem(int second, int position) {
        // Instead of calling the base selectItem, this stores the second and runs updateData.
        // updateData then scrolls only if the wheel's current item differs from the stored second.
        configCenter.setSelectedSecond(second);
        updateData();
    }

    public static void selectSecondDefaults$default(SecondWheelView secondWheelView,
                                                    int i, boolean z, int i2, int i3, Object obj) {
        // Bit 4 of the mask means no duration was given, so the duration becomes 0.
        if ((i3 & 4) != 0) {
            i2 = 0;
        }
        secondWheelView.setSecond(i, z, i2);
    }

    public SecondWheelView(Context context, AttributeSet
            attrs, int defStyleAttr, PickerConfig configCenter) {
        super(context, attrs, defStyleAttr);
        // The default config is assigned before the null check, so the field is set even when no
        // config is passed.
        this.configCenter = PickerConfigHolder.defaultConfig;

        if (configCenter != null) {
            this.configCenter = configCenter;
        }

        // The list must exist before selectSecondDefaults$default searches it for the configured
        // second.
        updateData();
        selectSecondDefaults$default(this, this.configCenter.getSelectedSecond(), false, 0, 4, null);
    }

    public SecondWheelView(Context context, AttributeSet
            attrs, int defStyleAttr, PickerConfig configCenter, int i, Object marker) {
        // Bit 2 drops attrs, bit 4 sets defStyleAttr to 0, and bit 8 discards the config argument
        // so the default config is used.
        this(context, (i & 2) != 0 ? (AttributeSet) null : attrs, (i & 4) != 0 ? 0 : defStyleAttr, (i & 8) != 0 ? (PickerConfig) null : configCenter);
    }

    public final void setSecond(int target, boolean offset, int duration) {
        configCenter.setSelectedSecond(target);

        // The target is used directly for the scroll. A second missing from the list still lands
        // at position 0, even though the config now holds the target.
        selectSecondPosition(target, offset, duration);
    }

    public SecondWheelView(Context context, AttributeSet attrs) {
        // Mask 12 sets defStyleAttr to 0 and uses the default config.
        this(context, attrs, 0, null, 12, null);
    }

    public SecondWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Mask 8 keeps defStyleAttr and uses the default config.
        this(context, attrs, defStyleAttr, null, 8, null);
    }

}
