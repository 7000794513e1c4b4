/*
 * Sets per-cell offsets in a grid so that every gap between columns and rows equals the spacing.
 * With includeEdge, the outer edges and the top and bottom also get the full spacing.
 */
package com.youzan.mobile.rigorimagedragview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

  private int spacing;
  private int spanCount;
  private boolean includeEdge;

  public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
    this.spanCount = spanCount;
    this.spacing = spacing;
    this.includeEdge = includeEdge;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view); // item position
    int column = position % spanCount; // item column

    if (includeEdge) {
      // The left offset is the spacing minus what the previous column took on its right, so each
      // gap still sums to the spacing under integer division. For example, 10 px over 4 columns
      // gives column 0 a right of 2 and column 1 a left of 8.
      outRect.left = spacing - column * spacing / spanCount;
      // (column + 1) * spacing / spanCount
      outRect.right = (column + 1) * spacing / spanCount;

      if (position < spanCount) { // top edge
        outRect.top = spacing;
      }
      outRect.bottom = spacing; // item bottom
    } else {
      // Here the outer edges get 0, and only rows after the first get a top gap.
      outRect.left = column * spacing / spanCount;
      outRect.right = spacing - (column + 1) * spacing / spanCount;
      if (position >= spanCount) {
        outRect.top = spacing; // item top
      }
    }
  }
}
