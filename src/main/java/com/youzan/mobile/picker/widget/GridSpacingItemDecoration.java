/*
 * Computes item offsets for a RecyclerView grid so that columns get equal gaps of the set spacing.
 * The column comes from the adapter position modulo the span count. The gap is then split between
 * the left and right insets of neighbouring cells. Only the first row gets a top inset, and every
 * row gets a bottom inset.
 */
package com.youzan.mobile.picker.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
  private final int spacing;
  private final boolean includeEdge;
  private final int spanCount;

  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Integer division below truncates. With spanCount 3 and spacing 30, the edge case gives
    // (left, right) of (30,10), (20,20), (10,30). Neighbouring cells therefore touch across a
    // 10+20 = 30 gap.
    int position = parent.getChildAdapterPosition(view);
    int column = position % this.spanCount;
    if(this.includeEdge) {
      outRect.left = this.spacing - column * this.spacing / this.spanCount;
      outRect.right = (column + 1) * this.spacing / this.spanCount;
      if(position < this.spanCount) {
        outRect.top = this.spacing;
      }

      outRect.bottom = this.spacing;
    } else {
      // Without edges the same example gives (0,20), (10,10), (20,0). Outer edges stay flush,
      // while inner gaps are still 20+10 = 30.
      outRect.left = column * this.spacing / this.spanCount;
      outRect.right = this.spacing - (column + 1) * this.spacing / this.spanCount;
      if(position < this.spanCount) {
        outRect.top = this.spacing;
      }

      outRect.bottom = this.spacing;
    }

  }

  public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
    this.spanCount = spanCount;
    this.spacing = spacing;
    this.includeEdge = includeEdge;
  }
}
