package com.youzan.mobile.account.ui;

import android.widget.RelativeLayout;

import e.d.b.k;
import e.d.b.p;
import e.g.d_2;

/**
 * Property reference to the drawer field, with its owner class, name and getter signature; get and
 * set read and write the field on the receiver fragment.
 */
final class SlideSquareFragment$goHome$2 extends k {
    @Override
    public Object get() {
        return ((SlideSquareFragment) this.receiver).drawer;
    }

    /**
     * Assigning a value that is not a RelativeLayout throws ClassCastException.
     */
    public void set(Object value) {
        ((SlideSquareFragment) this.receiver).drawer = (RelativeLayout) value;
    }

    SlideSquareFragment$goHome$2(SlideSquareFragment fragment) {
        super(fragment);
    }

    public d_2 getOwner() {
        return p.a(SlideSquareFragment.class);
    }

    public String getName() {
        return "drawer";
    }

    public String getSignature() {
        return "getDrawer()Landroid/widget/RelativeLayout;";
    }
}
