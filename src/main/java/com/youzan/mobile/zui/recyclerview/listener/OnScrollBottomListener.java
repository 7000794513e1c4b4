/*
 * Scroll listener for RecyclerView that calls the abstract onReachBottom each time scrolling comes
 * to rest with the last item laid out. Subclasses supply onReachBottom, and per-pixel scroll
 * events are ignored.
 */
package com.youzan.mobile.zui.recyclerview.listener;

import android.support.v7.widget.RecyclerView;

public abstract class OnScrollBottomListener extends RecyclerView.OnScrollListener {

  @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}

  @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    // The child-count check runs first so isAtBottom is not reached for an empty layout. This
    // fires on every settle at the bottom, so the subclass must ignore repeat calls while a load
    // is running.
    boolean reachBottom =
        recyclerView.getLayoutManager().getChildCount() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom(recyclerView);
    if (reachBottom) {
      onReachBottom(recyclerView);
    }
  }

  public boolean isAtBottom(RecyclerView recyclerView) {
    // Compares the layout position of the last attached child with the last adapter index. With 20
    // items, a last child at position 19 counts as the bottom, and one at 18 does not.
    int pos = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
    return recyclerView.getLayoutManager().getItemCount() - 1 == pos;
  }

  public abstract void onReachBottom(RecyclerView recyclerView);
}
