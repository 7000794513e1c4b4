/*
 * Lists hour-and-minute slots of the selected day on a wheel, spaced by the config's minute
 * interval and limited by the start and end times of a shared PickerConfig. updateData uses a
 * Calendar to turn the selected date and the applicable time bounds into a millisecond range. It
 * then steps through that range and records each slot's hour and minute as a HourMinuteResult.
 * Picking an item stores its hour and minute in the config and rebuilds the list, while
 * setTimeRange stores a time and scrolls to the matching slot. The inherited setData always
 * throws, so the list comes only from updateData.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.retail.ui.timepicker.config.PickerConfig;
import com.youzan.retail.ui.timepicker.config.PickerConfigHolder;
import com.youzan.retail.ui.timepicker.wheelview.base.WheelView;
import com.youzan.retail.ui.timepicker.wheelview.widget.model.HourMinuteResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.LongProgression;
import kotlin.ranges.LongRange;
import kotlin.ranges.RangesKt;

public final class TimeIntervalWheelView extends WheelView {

    /**
     * Shared settings with the date bounds, time bounds, minute interval and selected hour and
     * minute. The constructor falls back to PickerConfigHolder.defaultConfig, so this field is
     * non-null after construction.
     */
    private PickerConfig configCenter;

    public PickerConfig getConfigCenter() {
        return configCenter;
    }

    public void setConfigCenter(PickerConfig configCenter) {
        // A null argument is rejected with an exception. The slot list keeps the old bounds until
        // updateData runs.
        Intrinsics.checkParameterIsNotNull(configCenter, "<set-?>");
        this.configCenter = configCenter;
    }

    @Override
    public void selectItem(Object selectedItem, int pos) {
        // The item must be a HourMinuteResult, or this cast throws ClassCastException.
        selectItem((HourMinuteResult) selectedItem, pos);
    }

    public void selectItem(HourMinuteResult selectedItem, int pos) {
        // A null item is rejected with an exception before any config field changes.
        Intrinsics.checkParameterIsNotNull(selectedItem, "data");
        configCenter.setSelectedHour(selectedItem.getHour());
        configCenter.setSelectedMinute(selectedItem.getMinute());
        // The list is rebuilt and not re-scrolled here. No reselection follows super.setData
        // inside updateData.
        updateData();
    }

    public void updateData() {
        long rangeStart;
        long rangeEnd;
        List<HourMinuteResult> timeList = new ArrayList<>();
        // One Calendar in the default time zone is reused for both ends of the range and then for
        // decoding each slot.
        Calendar calendar = Calendar.getInstance();

        // The selected day is both the start and the end day, so the range runs from the start
        // time at second 0 to the end time at second 59.
        if (configCenter.getSelectedYear() == configCenter.getStartYear() &&
                configCenter.getSelectedYear() == configCenter.getEndYear() &&
                configCenter.getSelectedMonth() == configCenter.getEndMonth() &&
                configCenter.getSelectedMonth() == configCenter.getStartMonth() &&
                configCenter.getSelectedDay() == configCenter.getStartDay() &&
                configCenter.getSelectedDay() == configCenter.getEndDay()) {
            // Calendar months are zero-based, so the config's month is reduced by 1.
            calendar.set(configCenter.getSelectedYear(),
                    configCenter.getSelectedMonth() - 1,
                    configCenter.getSelectedDay(), configCenter.getStartHour(), configCenter.getStartMinute(), 0);

            rangeStart = calendar.getTimeInMillis();

            calendar.set(configCenter.getSelectedYear(),
                    configCenter.getSelectedMonth() - 1,
                    configCenter.getSelectedDay(), configCenter.getEndHour(), configCenter.getEndMinute(), 59);
            // Second 59 on the end time keeps a slot that falls on the end minute inside the
            // range.
            rangeEnd = calendar.getTimeInMillis();

        } else if (configCenter.getSelectedYear() == configCenter.getStartYear() &&
                configCenter.getSelectedMonth() == configCenter.getStartMonth() &&
                configCenter.getSelectedDay() == configCenter.getStartDay()) {
            calendar.set(configCenter.getSelectedYear(),
                    configCenter.getSelectedMonth() - 1,
                    configCenter.getSelectedDay(), configCenter.getStartHour(), configCenter.getStartMinute(), 0);

            rangeStart = calendar.getTimeInMillis();

            calendar.set(configCenter.getSelectedYear(),
                    configCenter.getSelectedMonth() - 1,
                    configCenter.getSelectedDay(), 23, 59, 59);
            rangeEnd = calendar.getTimeInMillis();

        } else if (configCenter.getSelectedYear() == configCenter.getEndYear() &&
                configCenter.getSelectedMonth() == configCenter.getEndMonth() &&
                configCenter.getSelectedDay() == configCenter.getEndDay()) {
            calendar.set(configCenter.getSelectedYear(),
                    configCenter.getSelectedMonth() - 1,
                    configCenter.getSelectedDay(), 0, 0, 0);
            rangeStart = calendar.getTimeInMillis();

            calendar.set(configCenter.getSelectedYear(),
                    configCenter.getSelectedMonth() - 1,
                    configCenter.getSelectedDay(), configCenter.getEndHour(), configCenter.getEndMinute(), 59);
            rangeEnd = calendar.getTimeInMillis();

        } else {
            // Any other day covers the whole day from 00:00:00 to 23:59:59.
            calendar.set(configCenter.getSelectedYear(),
                    configCenter.getSelectedMonth() - 1,
                    configCenter.getSelectedDay(), 0, 0, 0);
            rangeStart = calendar.getTimeInMillis();

            calendar.set(configCenter.getSelectedYear(),
                    configCenter.getSelectedMonth() - 1,
                    configCenter.getSelectedDay(), 23, 59, 59);
            rangeEnd = calendar.getTimeInMillis();
        }

        // step through the range in intervals of the configured minutes, in milliseconds
        LongProgression d = RangesKt.step(new LongRange(rangeStart, rangeEnd),
                (long) configCenter.getMinuteInterval() * 60 * 1000);
        long first = d.getFirst();
        long last = d.getLast();
        long step = d.getStep();
        // The check skips the loop when the range is empty, for example when the end time on a
        // single day is before the start time. In that case an empty list is set.
        if (step > 0 ? first <= last : first >= last) {
            // The progression's last value is the final step that still fits in the range. For
            // example, a 15 minute interval from 09:00:00 to 23:59:59 yields 09:00, 09:15 and so
            // on up to 23:45, which is 60 slots.
            while (true) {
                calendar.setTimeInMillis(first);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                timeList.add(new HourMinuteResult(hour, minute, configCenter));
                // The loop stops by comparing against the last value rather than the range end, so
                // it never steps past the final slot.
                if (first == last) {
                    break;
                }
                first += step;
            }
        }

        super.setData(timeList);

    }

    public static void selectTimeRangeDefaults$default(TimeIntervalWheelView timeIntervalWheelView,
                                                       int i, int i2, boolean z, int i3, int i4, Object obj) {
        // Bit 8 of the mask means no duration was given, so the duration becomes 0.
        if ((i4 & 8) != 0) {
            i3 = 0;
        }
        timeIntervalWheelView.setTimeRange(i, i2, z, i3);
    }

    public void setTimeRange(int hour, int minute, boolean offset, int duration) {
        // Both fields are stored before the scroll. The stored time stays in the config even if no
        // slot matches it.
        configCenter.setSelectedHour(hour);
        configCenter.setSelectedMinute(minute);

        selectTimeRangePosition(hour, minute,
                offset, duration);
    }

    private void selectTimeRangePosition(int hour, int minute, boolean smoothSelect, int smoothDuration) {
        int position = indexOfTime(hour, minute);
        selectPosition(position, smoothSelect, smoothDuration);
    }

    private int indexOfTime(int hour, int minute) {
        // Returns the first slot whose hour and minute both match. Otherwise it returns 0. For
        // example, with a 15 minute interval a request for 09:10 lands on the first slot.
        for (int i = 0, size = getData().size(); i < size; i++) {
            if (((HourMinuteResult) getData().get(i)).getHour() == hour
                    && ((HourMinuteResult) getData().get(i)).getMinute() == minute) {
                return i;
            }
        }
        return 0;
    }

    private int getStartIntervalMinute() {
        // Minutes since midnight for the start bound; for example, 09:30 gives 570.
        return configCenter.getStartHour() * 60 + configCenter.getStartMinute();
    }

    private int getEndIntervalMinute() {
        // Minutes since midnight for the end bound; for example, 18:45 gives 1125.
        return configCenter.getEndHour() * 60 + configCenter.getEndMinute();
    }

    @Override
    public final void setData(List data) {
        // The slot list is written only by updateData through super.setData, so outside calls fail
        // here.
        throw new UnsupportedOperationException(
                "You can not invoke setData method in " + TimeIntervalWheelView.class.getSimpleName() + ".");
    }

    public TimeIntervalWheelView(Context context, AttributeSet
            attrs, int defStyleAttr, PickerConfig configCenter) {
        super(context, attrs, defStyleAttr);
        // The default config is assigned before the null check, so the field is set even when no
        // config is passed.
        this.configCenter = PickerConfigHolder.defaultConfig;

        if (configCenter != null) {
            this.configCenter = configCenter;
        }

        // The slots must exist before selectTimeRangeDefaults$default searches them for the
        // configured hour and minute.
        updateData();
        selectTimeRangeDefaults$default(this, this.configCenter.getSelectedHour(),
                this.configCenter.getSelectedMinute(), false, 0, 8, null);
    }

    public TimeIntervalWheelView(Context context, AttributeSet
            attrs, int defStyleAttr, PickerConfig configCenter, int i, Object marker) {
        // Bit 2 drops attrs, bit 4 sets defStyleAttr to 0, and bit 8 uses the default config. The
        // marker argument is ignored.
        this(context, (i & 2) != 0 ? (AttributeSet) null : attrs, (i & 4) != 0 ? 0 : defStyleAttr, (i & 8) != 0 ? (PickerConfig) null : configCenter);
    }

    public TimeIntervalWheelView(Context context, AttributeSet attrs) {
        // Mask 12 sets defStyleAttr to 0 and uses the default config.
        this(context, attrs, 0, null, 12, null);
    }

    public TimeIntervalWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Mask 8 keeps defStyleAttr and uses the default config.
        this(context, attrs, defStyleAttr, null, 8, null);
    }
}
