/*
 * A StepperView that differs only in the layout it inflates, the square stepper resource returned
 * by getLayoutId; range, decimal and listener behaviour are inherited unchanged.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.youzan.retail.ui.R;

public class StepperSquareView extends StepperView {

    public StepperSquareView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepperSquareView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.yzwidget_stepper_view_square;
    }
}
