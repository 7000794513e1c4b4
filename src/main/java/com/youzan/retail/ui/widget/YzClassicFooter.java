/*
 * Load-more footer for SmartRefreshLayout that shows an arrow, a progress image and a status line.
 * The refresh layout drives it through onStateChanged, which changes the status text and rotates
 * or hides the arrow for each state. setNoMoreData switches it into a fixed "nothing more"
 * display. While the isNoMoreData flag is set, state changes and the inherited start animation are
 * ignored, so the nothing text stays until the flag is cleared.
 */
package com.youzan.retail.ui.widget;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.youzan.retail.ui.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class YzClassicFooter extends InternalClassics<YzClassicFooter> implements RefreshFooter {
	/**
	 * Set only by setNoMoreData; while true, onStateChanged and onStartAnimator leave the display
	 * alone.
	 */
	private boolean isNoMoreData;
	private String pullingText;
	private String releaseText;
	private String loadingText;
	private String refreshingText;
	private String finishText;
	private String failedText;
	private String nothingText;

	public YzClassicFooter(final Context context) {
		this(context, (AttributeSet)null);
	}

	public YzClassicFooter(final Context context, final AttributeSet attrs) {
		super(context, attrs, 0);
		Intrinsics.checkParameterIsNotNull(context, "context");
		inflate(context, R.layout.yzwidget_footer, this);
		this.mArrowView = (ImageView) this.findViewById(R.id.srl_classics_arrow);
		this.mProgressView = (ImageView) this.findViewById(R.id.srl_classics_progress);
		this.mTitleText = (TextView) this.findViewById(R.id.srl_classics_title);
		// The status strings are read once from resources and reused by every later state change.
		pullingText = context.getString(R.string.srl_footer_pulling);
		releaseText = context.getString(R.string.srl_footer_release);
		loadingText = context.getString(R.string.srl_footer_loading);
		refreshingText = context.getString(R.string.srl_footer_refreshing);
		finishText = context.getString(R.string.srl_footer_finish);
		failedText = context.getString(R.string.srl_footer_failed);
		nothingText = context.getString(R.string.srl_footer_nothing);
		ViewPropertyAnimator animator = this.mProgressView.animate();
		Intrinsics.checkExpressionValueIsNotNull(animator, "progressView.animate()");
		// A null interpolator makes ViewPropertyAnimator use linear interpolation for the progress
		// view's animations.
		animator.setInterpolator((TimeInterpolator)null);
		TextView titleView = this.mTitleText;
		Intrinsics.checkExpressionValueIsNotNull(titleView, "mTitleText");
		// In the layout editor the preview shows the loading text with the progress image and no
		// arrow; at runtime it starts with the pulling text and the arrow, with the progress image
		// hidden.
		titleView.setText(this.isInEditMode()?this.loadingText:this.pullingText);

		if(this.isInEditMode()) {
			ImageView arrowView = this.mArrowView;
			Intrinsics.checkExpressionValueIsNotNull(arrowView, "arrowView");
			arrowView.setVisibility(View.GONE);
		} else {
			ImageView progressView = this.mProgressView;
			Intrinsics.checkExpressionValueIsNotNull(progressView, "progressView");
			progressView.setVisibility(View.GONE);
		}
	}

	/**
	 * With no more data flagged, the inherited start animation is skipped, so the footer keeps its
	 * static nothing display.
	 */
	public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
		Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
		if(!this.isNoMoreData) {
			super.onStartAnimator(refreshLayout, height, maxDragHeight);
		}

	}

	/**
	 * Returns 0 for both success and failure and leaves the title text unchanged.
	 */
	public int onFinish(RefreshLayout layout, boolean success) {
		Intrinsics.checkParameterIsNotNull(layout, "layout");
		return 0;
	}


	/**
	 * Colors are passed on only in the FixedBehind spinner style and ignored in any other;
	 * Arrays.copyOf gives the superclass its own copy of the varargs array.
	 */
	public void setPrimaryColors(int... colors) {
		Intrinsics.checkParameterIsNotNull(colors, "colors");
		if(this.mSpinnerStyle == SpinnerStyle.FixedBehind) {
			super.setPrimaryColors(Arrays.copyOf(colors, colors.length));
		}

	}

	/**
	 * The display changes only when the flag actually flips, so repeated calls with the same value
	 * do nothing. true shows the nothing text and hides the arrow; false restores the pulling text
	 * and the arrow. Always returns true.
	 */
	public boolean setNoMoreData(boolean noMoreData) {
		if(this.isNoMoreData != noMoreData) {
			this.isNoMoreData = noMoreData;
			ImageView arrowView = this.mArrowView;
			if(noMoreData) {
				TextView titleView = this.mTitleText;
				Intrinsics.checkExpressionValueIsNotNull(titleView, "mTitleText");
				titleView.setText(this.nothingText);
				Intrinsics.checkExpressionValueIsNotNull(arrowView, "arrowView");
				arrowView.setVisibility(View.GONE);
			} else {
				TextView titleView = this.mTitleText;
				Intrinsics.checkExpressionValueIsNotNull(titleView, "mTitleText");
				titleView.setText(this.pullingText);
				Intrinsics.checkExpressionValueIsNotNull(arrowView, "arrowView");
				arrowView.setVisibility(View.VISIBLE);
			}
		}

		return true;
	}

	/**
	 * Example: going from PullUpToLoad to ReleaseToLoad switches to the release text and turns the
	 * arrow to 0 degrees; going back restores the pulling text and 180 degrees.
	 */
	public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
		Intrinsics.checkParameterIsNotNull(refreshLayout, "refreshLayout");
		Intrinsics.checkParameterIsNotNull(oldState, "oldState");
		Intrinsics.checkParameterIsNotNull(newState, "newState");
		ImageView arrowView = this.mArrowView;
		TextView titleView;
		if(!this.isNoMoreData) {
			switch(newState) {
				// Going back to idle shows the arrow again, since Loading or Refreshing may have
				// hidden it, and points it back at 180 degrees.
				case None:
					Intrinsics.checkExpressionValueIsNotNull(arrowView, "arrowView");
					arrowView.setVisibility(View.VISIBLE);
					titleView = this.mTitleText;
					Intrinsics.checkExpressionValueIsNotNull(titleView, "mTitleText");
					titleView.setText(this.pullingText);
					arrowView.animate().rotation(180.0F);
					break;
				// Unlike None, this state does not touch the arrow's visibility.
				case PullUpToLoad:
					titleView = this.mTitleText;
					Intrinsics.checkExpressionValueIsNotNull(titleView, "mTitleText");
					titleView.setText(this.pullingText);
					arrowView.animate().rotation(180.0F);
					break;
				// Both loading states hide the arrow and show the loading text; the progress
				// image's visibility is not changed here.
				case Loading:
				case LoadReleased:
					Intrinsics.checkExpressionValueIsNotNull(arrowView, "arrowView");
					arrowView.setVisibility(View.GONE);
					titleView = this.mTitleText;
					Intrinsics.checkExpressionValueIsNotNull(titleView, "mTitleText");
					titleView.setText(this.loadingText);
					break;
				case ReleaseToLoad:
					titleView = this.mTitleText;
					Intrinsics.checkExpressionValueIsNotNull(titleView, "mTitleText");
					titleView.setText(this.releaseText);
					arrowView.animate().rotation(0.0F);
					break;
				case Refreshing:
					titleView = this.mTitleText;
					Intrinsics.checkExpressionValueIsNotNull(titleView, "mTitleText");
					titleView.setText(this.refreshingText);
					Intrinsics.checkExpressionValueIsNotNull(arrowView, "arrowView");
					arrowView.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Colors only the status text; the arrow and progress images keep their own colors.
	 */
	public final void setForegroundColor(int color) {
		this.mTitleText.setTextColor(color);
	}
}
