/*
 * Gives grid cells the same offsets as GridSpacingDecoration and passes a nine-patch drawable to
 * the library's item shadow decorator. The shadow drawing stays in the superclass, and only the
 * offsets are replaced.
 */
package com.youzan.mobile.rigorimagedragview.decoration;

import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DraggableSpacingDecoration extends com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator {

  private int spacing;
  private int spanCount;
  private boolean includeEdge;

  public DraggableSpacingDecoration(NinePatchDrawable drawable, int spanCount, int spacing,
      boolean includeEdge) {
    super(drawable);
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
      // Example with 4 columns and 16 px: column 0 gets left 16 and right 4, and column 1 gets
      // left 12 and right 8. Each pair of neighbours sums to 16, and both outer edges get the full
      // 16.
      outRect.left = spacing - column * spacing / spanCount;
      // (column + 1) * spacing / spanCount
      outRect.right = (column + 1) * spacing / spanCount;

      if (position < spanCount) { // top edge
        outRect.top = spacing;
      }
      outRect.bottom = spacing; // item bottom
    } else {
      // Without edges, column 0 has left 0 and the last column has right 0. Only rows after the
      // first get top spacing.
      outRect.left = column * spacing / spanCount;
      outRect.right = spacing - (column + 1) * spacing / spanCount;
      if (position >= spanCount) {
        outRect.top = spacing; // item top
      }
    }
  }
}
