/*
 * A StepperView that differs only in the layout it inflates, the circle stepper resource returned
 * by getLayoutId; range, decimal and listener behaviour are inherited unchanged.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.youzan.retail.ui.R;

public class StepperCircleView extends StepperView {

    public StepperCircleView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepperCircleView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.yzwidget_stepper_view_circle;
    }
}
