/*
 * Acts as a readable and writable handle on the square field of one SlideSquareFragment. The
 * receiver fixed at construction is the fragment whose field get returns and set replaces; the
 * other methods report the property's owner, name and signature.
 */
package com.youzan.mobile.account.ui;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class SlideSquareFragment$makeSuccess$1 extends MutablePropertyReference0 {
    @Override
    public Object get() {
        return ((SlideSquareFragment) this.receiver).square;
    }

    /**
     * Writes through the cast, so a wrong type fails with ClassCastException before the field
     * changes.
     */
    public void set(Object value) {
        ((SlideSquareFragment) this.receiver).square = (DraggableRelativeLayout) value;
    }

    SlideSquareFragment$makeSuccess$1(SlideSquareFragment fragment) {
        super(fragment);
    }

    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(SlideSquareFragment.class);
    }

    public String getName() {
        return "square";
    }

    public String getSignature() {
        return "getSquare()Lcom/youzan/mobile/account/ui/DraggableRelativeLayout;";
    }
}
