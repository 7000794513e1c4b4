/*
 * Lookup tables that turn a SelectType or TimeUnitType constant into a fixed case number, so a
 * switch can branch on stable numbers instead of raw ordinals. Each array is indexed by ordinal
 * and sized to its enum's value count.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget;

import com.youzan.retail.ui.timepicker.wheelview.widget.unit.SelectType;
import com.youzan.retail.ui.timepicker.wheelview.widget.unit.TimeUnitType;

// switch 语句使用的枚举序号映射表
public final class PickerTypeSwitchMap {
    /**
     * SelectType cases are numbered 1 to 7. Any constant not assigned below keeps 0, which matches
     * none of the numbered cases.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[SelectType.values().length];
    /**
     * TimeUnitType cases are numbered 1 to 10 in the order listed below; for example, DAY maps to
     * 4 whatever its ordinal is.
     */
    public static final int[] $EnumSwitchMapping$1 = new int[TimeUnitType.values().length];

    static {
        $EnumSwitchMapping$0[SelectType.SELECT_TYPE_YEAR_MONTH_DAY.ordinal()] = 1;
        $EnumSwitchMapping$0[SelectType.SELECT_TYPE_YEAR_WEEK.ordinal()] = 2;
        $EnumSwitchMapping$0[SelectType.SELECT_TYPE_YEAR_MONTH.ordinal()] = 3;
        $EnumSwitchMapping$0[SelectType.SELECT_TYPE_YEAR_QUARTER.ordinal()] = 4;
        $EnumSwitchMapping$0[SelectType.SELECT_TYPE_HOUR_MINUTE_SECOND.ordinal()] = 5;
        $EnumSwitchMapping$0[SelectType.SELECT_TYPE_HOUR_MINUTE.ordinal()] = 6;
        $EnumSwitchMapping$0[SelectType.SELECT_TYPE_YEARMONTH_INTERVAL.ordinal()] = 7;
        $EnumSwitchMapping$1[TimeUnitType.YEAR.ordinal()] = 1;
        $EnumSwitchMapping$1[TimeUnitType.MONTH.ordinal()] = 2;
        $EnumSwitchMapping$1[TimeUnitType.WEEK.ordinal()] = 3;
        $EnumSwitchMapping$1[TimeUnitType.DAY.ordinal()] = 4;
        $EnumSwitchMapping$1[TimeUnitType.QUARTER.ordinal()] = 5;
        $EnumSwitchMapping$1[TimeUnitType.HOUR.ordinal()] = 6;
        $EnumSwitchMapping$1[TimeUnitType.MINUTE.ordinal()] = 7;
        $EnumSwitchMapping$1[TimeUnitType.SECOND.ordinal()] = 8;
        $EnumSwitchMapping$1[TimeUnitType.INTERVAL.ordinal()] = 9;
        $EnumSwitchMapping$1[TimeUnitType.YEARMONTH.ordinal()] = 10;
    }
}
