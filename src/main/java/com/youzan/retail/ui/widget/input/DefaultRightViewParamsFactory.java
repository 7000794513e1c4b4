/*
 * Supplies the layout params ZanEditText gives a right view added without its own: wrap-content in
 * both directions, centred. As a Kotlin Function0, its one shared instance is passed to
 * LazyKt.lazy, which calls invoke once per ZanEditText, on first use.
 */
package com.youzan.retail.ui.widget.input;

import android.view.Gravity;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
final class DefaultRightViewParamsFactory extends Lambda implements Function0 {
    public static final DefaultRightViewParamsFactory INSTANCE = new DefaultRightViewParamsFactory();

    public final FrameLayout.LayoutParams createDefaultRightViewParams() {
        // The right view is centred at its own size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    DefaultRightViewParamsFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return this.createDefaultRightViewParams();
    }
}
