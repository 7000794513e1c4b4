/*
 * Text view that dims itself to 70% opacity while pressed or dragged and returns to full opacity
 * on release. It is made clickable, so it gets the whole touch sequence, not just the down event.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class YzAlphaTextView extends TextView {
	public YzAlphaTextView(final Context context) {
		this(context, null);
	}

	public YzAlphaTextView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public YzAlphaTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.setClickable(true);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// A null event fails here with a NullPointerException before any alpha change.
		if(event == null) {
			Intrinsics.throwNpe();
		}

		// A cancelled touch is restored to full opacity like a release.
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				this.setAlpha(0.7F);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.setAlpha(1.0F);
		}

		// The alpha changes only add visual feedback; passing the event on to the superclass keeps
		// normal click handling.
		return super.onTouchEvent(event);
	}
}
