/*
 * Shows quarters 1 to 4 on a wheel, limited by the start and end quarters in a shared
 * PickerConfig, and keeps that config's selected quarter in step with the wheel. updateData builds
 * the list from the config's start, end and selected years and passes it to the base WheelView. If
 * the wheel's current item no longer matches the configured quarter, it scrolls back to it.
 * Selections go the other way through selectItem and setQuarter, which write the quarter into the
 * config before the wheel moves. Only updateData can fill the list, because the public setData
 * always throws.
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

public final class QuarterWheelView extends WheelView {

    /**
     * Shared picker settings that supply the year and quarter bounds and hold the selected
     * quarter. The constructor falls back to PickerConfigHolder.defaultConfig, so this field is
     * non-null once construction finishes.
     */
    private PickerConfig configCenter;

    public PickerConfig getConfigCenter() {
        return configCenter;
    }

    public void setConfigCenter(PickerConfig configCenter) {
        // A null argument is rejected with an exception, which keeps the field non-null. The list
        // is not rebuilt here, so call updateData afterwards if the new config has other bounds.
        Intrinsics.checkParameterIsNotNull(configCenter, "<set-?>");
        this.configCenter = configCenter;
    }

    @Override
    public void selectItem(Object selectedItem, int pos) {
        // The item must be a Number; any other type throws ClassCastException at this cast.
        int selectedQuarter = ((Number) selectedItem).intValue();
        selectQuarterItem(selectedQuarter, pos);
    }

    public void updateData() {
        int startQuarter = 1;
        int endQuarter = 4;
        List<Integer> quarterList = new ArrayList<>();
        // When the range lies inside one year, both quarter bounds apply whatever year is
        // selected. For example, start quarter 2 and end quarter 3 give [2, 3].
        if (configCenter.getStartYear() == configCenter.getEndYear()) {
            startQuarter = configCenter.getStartQuarter();
            int i = configCenter.getEndQuarter();

            for (int j = startQuarter; j <= i; j++) {
                quarterList.add(j);
            }
        } else {
            // When the range spans several years, only the start year is cut from below and only
            // the end year from above. For example, start quarter 3 with the start year selected
            // gives [3, 4], and a middle year gives [1, 2, 3, 4].
            if (configCenter.getStartYear() == configCenter.getSelectedYear()) {
                startQuarter = configCenter.getStartQuarter();

                for (int i = startQuarter; i <= endQuarter; i++) {
                    quarterList.add(i);
                }
            } else if (configCenter.getEndYear() == configCenter.getSelectedYear()) {
                endQuarter = configCenter.getEndQuarter();

                for (int i = startQuarter; i <= endQuarter; i++) {
                    quarterList.add(i);
                }
            } else {

                for (int i = startQuarter; i <= endQuarter; i++) {
                    quarterList.add(i);
                }
            }
        }

        super.setData(quarterList);

        // The early return skips reselection while the base view has no data or no selected item.
        if (getData() == null || getSelectedItemData() == null) {
            return;
        }

        // Reselects without animation when the old position lies past the end of the new list or
        // the shown quarter differs from the config. The quarter passed on is the list entry at
        // the index that WheelIndexUtils.findIndex returns for the configured quarter.
        if (getSelectedItemPosition() > getData().size()
                || ((Number) getSelectedItemData()).intValue() != configCenter.getSelectedQuarter()) {
            selectQuarterDefaults$default(this, ((Number) getData().get(
                    WheelIndexUtils.Companion.findIndex(configCenter.getSelectedQuarter(), quarterList))).intValue(),
                    false, 0, 4, null);
        }

    }

    private void selectQuarterPosition(int quarter, boolean smoothSelect, int smoothDuration) {
        int position = indexOfQuarter(quarter);
        selectPosition(position, smoothSelect, smoothDuration);
    }

    /**
     * Linear search of the current list for the first entry equal to the quarter. If there is no
     * match it returns 0, so with data [2, 3, 4] a request for quarter 1 lands on quarter 2.
     */
    private int indexOfQuarter(int quarter) {
        int position = 0;
        for (int i = 0, size = getData().size(); i < size; i++) {
            if (((Number) getData().get(i)).intValue() == quarter) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public final void setData(List data) {
        // The list is owned by updateData, which writes it through super.setData. Any outside call
        // fails here, so the shown quarters cannot drift from the config bounds.
        throw new UnsupportedOperationException(
                "You can not invoke setData method in " + QuarterWheelView.class.getSimpleName() + ".");

    }

    public void selectQuarterItem(int quarter, int position) {
        // The config is written before the base selection, so anything reading the config during
        // selection already sees the new quarter.
        configCenter.setSelectedQuarter(quarter);
        super.selectItem(quarter, position);
    }

    public static void selectQuarterDefaults$default(QuarterWheelView quarterWheelView,
                                                     int i, boolean z, int i2, int i3, Object obj) {
        // Bit 4 of the mask means no duration was given, so the duration becomes 0. The flag and
        // the last argument are passed through unchanged.
        if ((i3 & 4) != 0) {
            i2 = 0;
        }
        quarterWheelView.setQuarter(i, z, i2);
    }

    public QuarterWheelView(Context context, AttributeSet
            attrs, int defStyleAttr, PickerConfig configCenter) {
        super(context, attrs, defStyleAttr);
        // The default config is assigned first, so a null argument still leaves a usable config.
        this.configCenter = PickerConfigHolder.defaultConfig;

        if (configCenter != null) {
            this.configCenter = configCenter;
        }

        // updateData must run before selection, because selection searches the list that
        // updateData fills.
        updateData();
        selectQuarterDefaults$default(this, this.configCenter.getSelectedQuarter(), false, 0, 4, null);
    }

    public QuarterWheelView(Context context, AttributeSet
            attrs, int defStyleAttr, PickerConfig configCenter, int i, Object marker) {
        // The mask bits choose defaults: bit 2 drops attrs, bit 4 sets defStyleAttr to 0, and bit
        // 8 drops the config. The marker argument is ignored.
        this(context, (i & 2) != 0 ? (AttributeSet) null : attrs, (i & 4) != 0 ? 0 : defStyleAttr, (i & 8) != 0 ? (PickerConfig) null : configCenter);
    }

    public final void setQuarter(int target, boolean offset, int duration) {
        // The quarter is stored first and then read back for the scroll, so the wheel lands on the
        // config's value. If that value is not in the list, the wheel lands on position 0.
        configCenter.setSelectedQuarter(target);

        selectQuarterPosition(configCenter.getSelectedQuarter(), offset, duration);
    }

    public QuarterWheelView(Context context, AttributeSet attrs) {
        // Mask 12 sets both bit 4 and bit 8, so defStyleAttr becomes 0 and the default config is
        // used.
        this(context, attrs, 0, null, 12, null);
    }

    public QuarterWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Mask 8 keeps the given defStyleAttr and uses the default config.
        this(context, attrs, defStyleAttr, null, 8, null);
    }

}
