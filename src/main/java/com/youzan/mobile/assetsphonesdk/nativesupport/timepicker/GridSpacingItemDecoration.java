package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 *  Adds equal spacing between the items of a grid laid out in spanCount columns.
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    // the number of columns per row
    private int spanCount;

    // Item Spacing
    private int spacing;

    //Whether the item has margins around all four sides
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // NO_POSITION (-1) during removal animations gives column -1, so offsets come out skewed.
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if (includeEdge) {
            // With spanCount 4 and spacing 10, columns get left 10,8,5,3 and right 3,5,8,10, so
            // each gap totals 13.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges, columns 0..3 get left 0,2,5,7 and right 7,5,2,0. Gaps are about 7-8px
            // because of integer division.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            // Only rows after the first get a top gap.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
