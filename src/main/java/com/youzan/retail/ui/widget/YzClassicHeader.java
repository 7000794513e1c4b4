package com.youzan.retail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.youzan.retail.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh header whose title and arrow follow the refresh state, with an optional line
 * telling when the last refresh ended.
 */
public final class YzClassicHeader extends InternalClassics<YzClassicHeader> implements RefreshHeader {
	private TextView updateText;
	private boolean enableUpdateTime;
	private final String pullingText;
	private final String releaseText;
	private final String refreshingText;
	private final String finishText;
	private final String failedText;

	public YzClassicHeader(final Context context) {
		this(context, (AttributeSet) null);
	}

	public YzClassicHeader(final Context context, final AttributeSet attrs) {
		super(context, attrs, 0);
		inflate(context, R.layout.yzwidget_header, (ViewGroup) this);
		this.mArrowView = (ImageView) this.findViewById(R.id.srl_classics_arrow);
		this.mProgressView = (ImageView) this.findViewById(R.id.srl_classics_progress);
		this.mTitleText = (TextView) this.findViewById(R.id.srl_classics_title);
		this.updateText = (TextView) this.findViewById(R.id.srl_classics_update);
		pullingText = context.getString(R.string.srl_header_pulling);
		releaseText = context.getString(R.string.srl_header_release);
		refreshingText = context.getString(R.string.srl_header_refreshing);
		finishText = context.getString(R.string.srl_header_finish);
		failedText = context.getString(R.string.srl_header_failed);
		mTitleText.setText(pullingText);
		mProgressView.setVisibility(GONE);
		updateText.setVisibility(GONE);
	}

	public final YzClassicHeader setEnableUpdateTime(boolean enable) {
		this.enableUpdateTime = enable;
		updateText.setVisibility(enable && updateText.length() > 0 ? VISIBLE : GONE);
		return this;
	}

	public int onFinish(RefreshLayout layout, boolean success) {
		super.onFinish(layout, success);
		mTitleText.setText(success ? finishText : failedText);
		if (success) {
			updateText.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
			updateText.setVisibility(enableUpdateTime ? VISIBLE : GONE);
		}
		return 0;
	}

	public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
		switch (newState) {
			case None:
				mArrowView.setVisibility(VISIBLE);
				// fall through: the same text as while pulling
			case PullDownToRefresh:
				mTitleText.setText(pullingText);
				mArrowView.animate().rotation(0.0F);
				break;
			case ReleaseToRefresh:
				mTitleText.setText(releaseText);
				mArrowView.animate().rotation(180.0F);
				break;
			case Refreshing:
			case RefreshReleased:
				mTitleText.setText(refreshingText);
				mArrowView.setVisibility(GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * Only the texts take this color; the arrow and progress images keep theirs.
	 */
	public final void setForegroundColor(int color) {
		this.mTitleText.setTextColor(color);
		this.updateText.setTextColor(color);
	}
}
