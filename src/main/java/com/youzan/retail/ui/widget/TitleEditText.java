/*
 * Subclasses the input-package title edit text and adds a per-instance map from view id to view,
 * so repeated lookups of one child id skip findViewById once it has been found.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

public final class TitleEditText extends com.youzan.retail.ui.widget.input.TitleEditText {
	private HashMap viewCache;

	public TitleEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public View findCachedViewById(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View view = (View)this.viewCache.get(id);
		// A null result is stored but still counts as a miss, so an id with no matching child is
		// searched again on every call.
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}
}
