/*
 * Lookup table from each StepIndicator.Status ordinal to a switch case number: SUCCESS 1, FAILED
 * 2, UNDERWAY 3, NORMAL 4. The array length follows the enum's value count, and a status not
 * listed keeps 0.
 */
package com.youzan.retail.ui.widget;

public final class StepIndicatorSwitchMap {
    public static final int[] $SwitchMap$com$youzan$retail$ui$widget$StepIndicator$Status = new int[StepIndicator.Status.values().length];

    static {
        $SwitchMap$com$youzan$retail$ui$widget$StepIndicator$Status[StepIndicator.Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$youzan$retail$ui$widget$StepIndicator$Status[StepIndicator.Status.FAILED.ordinal()] = 2;
        $SwitchMap$com$youzan$retail$ui$widget$StepIndicator$Status[StepIndicator.Status.UNDERWAY.ordinal()] = 3;
        $SwitchMap$com$youzan$retail$ui$widget$StepIndicator$Status[StepIndicator.Status.NORMAL.ordinal()] = 4;
    }
}
