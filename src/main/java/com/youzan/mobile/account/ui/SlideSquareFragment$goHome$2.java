/*
 * Exposes the drawer field of one SlideSquareFragment as a mutable property reference. get and set
 * act directly on the receiver fragment; the owner, name and JVM getter signature let Kotlin
 * reflection identify the property.
 */
package com.youzan.mobile.account.ui;

import android.widget.RelativeLayout;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class SlideSquareFragment$goHome$2 extends MutablePropertyReference0 {
    @Override
    public Object get() {
        return ((SlideSquareFragment) this.receiver).drawer;
    }

    /**
     * Casts to RelativeLayout, so any other view type fails here with ClassCastException; null is
     * stored as is.
     */
    public void set(Object value) {
        ((SlideSquareFragment) this.receiver).drawer = (RelativeLayout) value;
    }

    SlideSquareFragment$goHome$2(SlideSquareFragment fragment) {
        super(fragment);
    }

    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(SlideSquareFragment.class);
    }

    public String getName() {
        return "drawer";
    }

    public String getSignature() {
        return "getDrawer()Landroid/widget/RelativeLayout;";
    }
}
