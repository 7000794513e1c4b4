package com.youzan.mobile.account.ui;

import e.d.b.k;
import e.d.b.p;
import e.g.d_2;

/**
 * Property reference to the square field, with its owner class, name and getter signature; get and
 * set read and write the field on the receiver fragment.
 */
final class SlideSquareFragment$goHome$1 extends k {
    @Override
    public Object get() {
        return ((SlideSquareFragment) this.receiver).square;
    }

    /**
     * Assigning a value that is not a DraggableRelativeLayout throws ClassCastException.
     */
    public void set(Object value) {
        ((SlideSquareFragment) this.receiver).square = (DraggableRelativeLayout) value;
    }

    SlideSquareFragment$goHome$1(SlideSquareFragment fragment) {
        super(fragment);
    }

    public d_2 getOwner() {
        return p.a(SlideSquareFragment.class);
    }

    public String getName() {
        return "square";
    }

    public String getSignature() {
        return "getSquare()Lcom/youzan/mobile/account/ui/DraggableRelativeLayout;";
    }
}
