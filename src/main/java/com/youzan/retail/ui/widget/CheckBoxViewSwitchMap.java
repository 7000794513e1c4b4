/*
 * Lookup table from each CheckBoxView.CheckBoxMode ordinal to a switch case number: CheckBox 1,
 * RadioCircle 2, RadioCheck 3. A mode not listed keeps 0.
 */
package com.youzan.retail.ui.widget;

public final class CheckBoxViewSwitchMap {
    public static final int[] $SwitchMap$com$youzan$retail$ui$widget$CheckBoxView$Style = new int[CheckBoxView.CheckBoxMode.values().length];

    static {
        $SwitchMap$com$youzan$retail$ui$widget$CheckBoxView$Style[CheckBoxView.CheckBoxMode.CheckBox.ordinal()] = 1;
        $SwitchMap$com$youzan$retail$ui$widget$CheckBoxView$Style[CheckBoxView.CheckBoxMode.RadioCircle.ordinal()] = 2;
        $SwitchMap$com$youzan$retail$ui$widget$CheckBoxView$Style[CheckBoxView.CheckBoxMode.RadioCheck.ordinal()] = 3;
    }
}
