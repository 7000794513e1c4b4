/*
 * Builds an action bar with a title and two right-hand icons. The constructor inflates a fixed
 * layout into this ConstraintLayout and reads the title text and two icon resource ids from styled
 * XML attributes. It then pushes those values into child views found through an id-to-view cache.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.retail.ui.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class WidgetActionbar2Right extends ConstraintLayout {
	private HashMap viewCache;

	public WidgetActionbar2Right(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public WidgetActionbar2Right(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflation has to come before the lookups below, or the cache would find no children to
		// fill in.
		inflate(context, R.layout.yzwidget_actionbar_2_right, (ViewGroup)this);
		if (context == null) {
			Intrinsics.throwNpe();
		}
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_WidgetActionbar2Right);
		TextView titleView = (TextView) this.findCachedViewById(R.id.action_bar_title);
		Intrinsics.checkExpressionValueIsNotNull(titleView, "action_bar_title");
		// The title, the first icon and the second icon each come from their own attribute; a
		// missing icon attribute falls back to resource id 0.
		titleView.setText(array.getText(R.styleable.yzwidget_WidgetActionbar2Right_yzwidget_title));
		((AppCompatImageView) this.findCachedViewById(R.id.right_image))
				.setImageResource(array.getResourceId(R.styleable.yzwidget_WidgetActionbar2Right_yzwidget_icon_right1, 0));
		((AppCompatImageView) this.findCachedViewById(R.id.classify_icon))
				.setImageResource(array.getResourceId(R.styleable.yzwidget_WidgetActionbar2Right_icon_right2, 0));
		// Returns the TypedArray to the shared pool, so it must come after every read from array.
		array.recycle();
	}

	/**
	 * Creates the map on first use and falls back to findViewById on a miss; a cached null still
	 * counts as a miss.
	 */
	public View findCachedViewById(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View view = (View)this.viewCache.get(id);
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}
}
