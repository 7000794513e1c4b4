package com.youzan.retail.ui.widget.input;

import android.widget.FrameLayout;

import e.d.a.a_2;
import e.d.b.i;

final class DefaultRightViewParamsFactory extends i implements a_2 {
    public static final DefaultRightViewParamsFactory INSTANCE = new DefaultRightViewParamsFactory();

    public final FrameLayout.LayoutParams createDefaultRightViewParams() {
        // -2 is WRAP_CONTENT and gravity 17 is Gravity.CENTER, so the right view is centred at its
        // own size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = 17;
        return params;
    }

    DefaultRightViewParamsFactory() {
        // The 0 passed to super is the function arity, since invoke takes no arguments.
        super(0);
    }

    @Override
    public Object invoke() {
        return this.createDefaultRightViewParams();
    }
}
