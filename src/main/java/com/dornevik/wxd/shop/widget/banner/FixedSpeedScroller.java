/*
 * Scroller that replaces any requested scroll duration with its own duration field (800 ms until
 * attachToPager sets another). attachToPager then installs it in a ViewPager so page changes
 * animate at that fixed speed.
 */
package com.dornevik.wxd.shop.widget.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class FixedSpeedScroller extends Scroller {
	private int duration = 800;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, duration);
	}

	/**
	 * Writes this scroller into ViewPager's private mScroller field by reflection; if that throws,
	 * the stack trace is printed and the pager keeps its own scroller.
	 */
	public void attachToPager(ViewPager pager, int duration) {
		this.duration = duration;
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			mScroller.set(pager, this);
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
	}

}
