package com.youzan.mobile.account.ui;

import android.widget.ProgressBar;

import e.d.b.k;
import e.d.b.p;
import e.g.d_2;

/**
 * Property reference to the progressbar field, with its owner class, name and getter signature;
 * get and set read and write the field on the receiver fragment.
 */
final class SlideSquareFragment$startLoading$1 extends k {
    @Override
    public Object get() {
        return ((SlideSquareFragment) this.receiver).progressbar;
    }

    /**
     * Assigning a value that is not a ProgressBar throws ClassCastException.
     */
    public void set(Object value) {
        ((SlideSquareFragment) this.receiver).progressbar = (ProgressBar) value;
    }

    SlideSquareFragment$startLoading$1(SlideSquareFragment fragment) {
        super(fragment);
    }

    public d_2 getOwner() {
        return p.a(SlideSquareFragment.class);
    }

    public String getName() {
        return "progressbar";
    }

    public String getSignature() {
        return "getProgressbar()Landroid/widget/ProgressBar;";
    }
}
