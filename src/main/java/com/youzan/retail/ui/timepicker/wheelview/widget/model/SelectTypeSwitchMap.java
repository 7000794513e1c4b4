/*
 * Two lookup tables that give each SelectType constant a fixed case number, indexed by ordinal and
 * sized to the enum's value count. Both arrays hold the same numbering, 1 to 7, so a switch over
 * SelectType branches the same way whichever one it reads.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget.model;

import com.youzan.retail.ui.timepicker.wheelview.widget.unit.SelectType;

// switch 语句使用的枚举序号映射表
public final class SelectTypeSwitchMap {

    /**
     * A constant not assigned in the static block keeps 0 and matches none of the numbered cases.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[SelectType.values().length];
    /**
     * Holds the same numbers as the first table; keeping them identical keeps the two switches
     * that read them in step.
     */
    public static final int[] $EnumSwitchMapping$1 = new int[SelectType.values().length];


    static {
        $EnumSwitchMapping$0[SelectType.SELECT_TYPE_YEAR_MONTH_DAY.ordinal()] = 1;
        $EnumSwitchMapping$0[SelectType.SELECT_TYPE_YEAR_WEEK.ordinal()] = 2;
        $EnumSwitchMapping$0[SelectType.SELECT_TYPE_YEAR_MONTH.ordinal()] = 3;
        $EnumSwitchMapping$0[SelectType.SELECT_TYPE_YEAR_QUARTER.ordinal()] = 4;
        $EnumSwitchMapping$0[SelectType.SELECT_TYPE_HOUR_MINUTE_SECOND.ordinal()] = 5;
        $EnumSwitchMapping$0[SelectType.SELECT_TYPE_HOUR_MINUTE.ordinal()] = 6;
        $EnumSwitchMapping$0[SelectType.SELECT_TYPE_YEARMONTH_INTERVAL.ordinal()] = 7;
        $EnumSwitchMapping$1[SelectType.SELECT_TYPE_YEAR_MONTH_DAY.ordinal()] = 1;
        $EnumSwitchMapping$1[SelectType.SELECT_TYPE_YEAR_WEEK.ordinal()] = 2;
        $EnumSwitchMapping$1[SelectType.SELECT_TYPE_YEAR_MONTH.ordinal()] = 3;
        $EnumSwitchMapping$1[SelectType.SELECT_TYPE_YEAR_QUARTER.ordinal()] = 4;
        $EnumSwitchMapping$1[SelectType.SELECT_TYPE_HOUR_MINUTE_SECOND.ordinal()] = 5;
        $EnumSwitchMapping$1[SelectType.SELECT_TYPE_HOUR_MINUTE.ordinal()] = 6;
        $EnumSwitchMapping$1[SelectType.SELECT_TYPE_YEARMONTH_INTERVAL.ordinal()] = 7;
    }
}
