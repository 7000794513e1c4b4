/*
 * Wraps the tipsText field of one SlideSquareFragment as a mutable property reference bound to
 * that fragment. get returns the current text view and set replaces it, and the metadata methods
 * describe the property, including its AppCompatTextView getter signature, for Kotlin reflection.
 */
package com.youzan.mobile.account.ui;

import android.support.v7.widget.AppCompatTextView;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class SlideSquareFragment$setTipsText$1 extends MutablePropertyReference0 {
    @Override
    public Object get() {
        return ((SlideSquareFragment) this.receiver).tipsText;
    }

    /**
     * Only an AppCompatTextView or null passes the cast; any other value throws
     * ClassCastException.
     */
    public void set(Object value) {
        ((SlideSquareFragment) this.receiver).tipsText = (AppCompatTextView) value;
    }

    SlideSquareFragment$setTipsText$1(SlideSquareFragment fragment) {
        super(fragment);
    }

    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(SlideSquareFragment.class);
    }

    public String getName() {
        return "tipsText";
    }

    public String getSignature() {
        return "getTipsText()Landroid/support/v7/widget/AppCompatTextView;";
    }
}
