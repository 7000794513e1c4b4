/*
 * Binds the progressbar field of one SlideSquareFragment into a mutable property reference. get
 * and set go straight to the field on that fragment, and getOwner, getName and getSignature
 * describe the property so reflection can identify it.
 */
package com.youzan.mobile.account.ui;

import android.widget.ProgressBar;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class SlideSquareFragment$startLoading$1 extends MutablePropertyReference0 {
    @Override
    public Object get() {
        return ((SlideSquareFragment) this.receiver).progressbar;
    }

    /**
     * Casting to ProgressBar means a value of another type throws ClassCastException, while null
     * clears the field.
     */
    public void set(Object value) {
        ((SlideSquareFragment) this.receiver).progressbar = (ProgressBar) value;
    }

    SlideSquareFragment$startLoading$1(SlideSquareFragment fragment) {
        super(fragment);
    }

    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(SlideSquareFragment.class);
    }

    public String getName() {
        return "progressbar";
    }

    public String getSignature() {
        return "getProgressbar()Landroid/widget/ProgressBar;";
    }
}
