/*
 * Popup window with the focus and outside-dismiss behaviour of BasePopupWindow, whose content is a
 * NumberInputPopView. Callers restrict the accepted values through setInputRange, which forwards
 * the DecimalConstraints to the view, or they reach the view directly through getNumberInput.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.view.View;

import com.youzan.retail.ui.R;
import com.youzan.retail.ui.util.filter.DecimalConstraints;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class NumberInputPopup extends BasePopupWindow {
    private final NumberInputPopView numberInput;

    @NotNull
    public final NumberInputPopView getNumberInput() {
        return this.numberInput;
    }

    public void setInputRange(@NotNull DecimalConstraints range) {
        Intrinsics.checkParameterIsNotNull(range, "range");
        this.numberInput.setInputRange(range);
    }

    public NumberInputPopup(@NotNull Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        NumberInputPopView popView = new NumberInputPopView(context);
        this.numberInput = popView;
        this.setContentView(this.numberInput);
        // Width and height are fixed pixel sizes taken from the dp_240 and dp_256 resources, so
        // the popup does not size itself to its content.
        this.setWidth(context.getResources().getDimensionPixelOffset(R.dimen.dp_240));
        this.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.dp_256));
    }
}
