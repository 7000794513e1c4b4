/*
 * Refresh header that inflates a layout containing a ProgressWheel and reacts to RefreshListener
 * callbacks by toggling that wheel. onLoadMoreState makes the wheel visible, and onRefreshComplete
 * and onLoadComplete hide it. onRefresh and onLoadMore leave it unchanged, and onScroll only
 * records the latest pull offset.
 */
package com.youzan.mobile.zui.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.youzan.mobile.zui.ProgressWheel;
import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.recyclerview.RefreshListener;

public class RefreshHeaderView extends RelativeLayout implements RefreshListener {

  private ProgressWheel progressWheel;

  private int pullOffset;

  public RefreshHeaderView(Context context) {
    this(context, null);
  }

  public RefreshHeaderView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // View.inflate with this view as root attaches the layout's views here, so the progressbar id
    // is looked up within this header.
    inflate(context, R.layout.zui_recyclerview_refresh_header_view, this);

    progressWheel = (ProgressWheel) findViewById(R.id.progressbar);
  }

  @Override public void onRefresh() {
  }

  @Override
  public void onScroll(boolean canPullDown, int offset, int total) {
    pullOffset = offset;
  }

  @Override public void onLoadMore() {
  }

  @Override
  public void onLoadMoreState(boolean hasMore, boolean isError, int recyclerViewItemCount) {
    progressWheel.setVisibility(VISIBLE);
  }

  @Override
  public void onRefreshComplete() {
    progressWheel.setVisibility(GONE);
  }

  @Override
  public void onLoadComplete() {
    progressWheel.setVisibility(GONE);
  }
}
