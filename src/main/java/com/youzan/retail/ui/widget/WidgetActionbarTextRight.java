/*
 * Builds an action bar with a back panel on the left, a title, and a right-hand text label. The
 * constructor creates three lazy view holders, inflates the layout and copies the title and right
 * text from styled XML attributes. It also wires the left panel to call onBackPressed on the
 * hosting Activity. The constructor and the lazy providers share one id-to-view cache. Each
 * provider looks up its view the first time its getter runs, and later calls return that same
 * view.
 */
package com.youzan.retail.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.retail.ui.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.HashMap;

public final class WidgetActionbarTextRight extends ConstraintLayout {
	/**
	 * Each Lazy wraps one provider and runs it once, on the first call to the matching getter.
	 */
	private final Lazy backClickPanelLazy;
	private final Lazy rightClickPanelLazy;
	private final Lazy titleViewLazy;
	private HashMap viewCache;

	public WidgetActionbarTextRight(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public WidgetActionbarTextRight(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The holders are created before inflation but do no lookup yet, so the children exist by
		// the time a getter first runs.
		backClickPanelLazy = LazyKt.lazy((Function0)(new WidgetActionbarTextRight.LeftPanelProvider()));
		rightClickPanelLazy = LazyKt.lazy((Function0)(new WidgetActionbarTextRight.RightPanelProvider()));
		titleViewLazy = LazyKt.lazy((Function0)(new WidgetActionbarTextRight.TitleViewProvider()));
		inflate(context, R.layout.yzwidget_actionbar_right_text, (ViewGroup)this);
		if (context == null) {
			Intrinsics.throwNpe();
		}
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_WidgetActionbarTextRight);
		TextView textView = (TextView)this.findCachedViewById(R.id.action_bar_title);
		Intrinsics.checkExpressionValueIsNotNull(textView, "action_bar_title");
		textView.setText(array.getText(R.styleable.yzwidget_WidgetActionbarTextRight_yzwidget_title));
		textView = (TextView)this.findCachedViewById(R.id.title_right_textview);
		Intrinsics.checkExpressionValueIsNotNull(textView, "title_right_textview");
		textView.setText(array.getText(R.styleable.yzwidget_WidgetActionbarTextRight_yzwidget_rightText));
		((LinearLayout) this.findCachedViewById(R.id.actionbar_left_panel)).setOnClickListener((OnClickListener) (new OnClickListener() {
			@Instrumented
			public final void onClick(View v) {
				// Reports the click to the GrowingIO agent before acting on it.
				VdsAgent.onClick(this, v);
				// Only an Activity context can be sent back; any other context, such as a theme
				// wrapper, makes the click do nothing.
				Activity activity = (Activity)(context instanceof Activity?context:null);
				if(activity != null) {
					activity.onBackPressed();
				}

			}
		}));

		// Recycled only after both text attributes have been read.
		array.recycle();

	}

	/**
	 * Creates the map on first use; a null lookup result is stored but treated as a miss, so
	 * missing ids are searched again on each call.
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

	/**
	 * Property metadata for the lazy getters, indexed 0 back panel, 1 right panel, 2 title view;
	 * each getter loads its entry but does not use it.
	 */
	static final KProperty[] properties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WidgetActionbarTextRight.class), "backClickPanel", "getBackClickPanel()Landroid/widget/LinearLayout;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WidgetActionbarTextRight.class), "rightClickPanel", "getRightClickPanel()Landroid/widget/LinearLayout;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WidgetActionbarTextRight.class), "titleView", "getTitleView()Landroid/widget/TextView;"))};

	/**
	 * Returns the left panel, the same view that carries the back click listener, and resolves it
	 * on the first call.
	 */
	public final LinearLayout getBackClickPanel() {
		Lazy lazy = this.backClickPanelLazy;
		KProperty property = properties[0];
		return (LinearLayout)lazy.getValue();
	}

	/**
	 * Returns the right-hand panel, which gets no click listener in this class.
	 */
	public final LinearLayout getRightClickPanel() {
		Lazy lazy = this.rightClickPanelLazy;
		KProperty property = properties[1];
		return (LinearLayout)lazy.getValue();
	}

	/**
	 * Returns the same action_bar_title view whose text the constructor set from the title
	 * attribute.
	 */
	public final TextView getTitleView() {
		Lazy lazy = this.titleViewLazy;
		KProperty property = properties[2];
		return (TextView)lazy.getValue();
	}

	/**
	 * Looks up the left panel through the outer view's cache and throws a NullPointerException if
	 * the inflated layout lacks that id.
	 */
	final class LeftPanelProvider extends Lambda implements Function0 {


        public Object invoke() {
			return this.getLeftPanel();
		}

		public final LinearLayout getLeftPanel() {
			LinearLayout layout = (LinearLayout) WidgetActionbarTextRight.this.findCachedViewById(R.id.actionbar_left_panel);
			if (layout == null) {
				Intrinsics.throwNpe();
			}
			return layout;
		}

		LeftPanelProvider() {
			// Arity 0 matches Function0's invoke, which takes no arguments.
			super(0);
		}
	}

	/**
	 * Same lookup as the left provider, but for the right panel id.
	 */
	final class RightPanelProvider extends Lambda implements Function0 {


        public Object invoke() {
			return this.getRightPanel();
		}

		public final LinearLayout getRightPanel() {
			LinearLayout layout = (LinearLayout) WidgetActionbarTextRight.this.findCachedViewById(R.id.actionbar_right_panel);
			if (layout == null) {
				Intrinsics.throwNpe();
			}
			return layout;
		}

		RightPanelProvider() {
			super(0);
		}
	}

	/**
	 * Looks up the title view and throws a NullPointerException if it is absent, so getTitleView
	 * never returns null.
	 */
	final class TitleViewProvider extends Lambda implements Function0 {


        public Object invoke() {
			return this.getTitleView();
		}

		public final TextView getTitleView() {
			TextView view = (TextView) WidgetActionbarTextRight.this.findCachedViewById(R.id.action_bar_title);
			if (view == null) {
				Intrinsics.throwNpe();
			}
			return view;
		}

		TitleViewProvider() {
			super(0);
		}
	}
}
