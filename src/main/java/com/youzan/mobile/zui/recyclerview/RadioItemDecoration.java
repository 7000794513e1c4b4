/*
 * Draws a divider in R.color.divider below list rows. getItemOffsets reserves R.dimen.divider
 * pixels under every child, and onDraw paints into that gap between the list's left and right
 * padding.
 */
package com.youzan.mobile.zui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.mobile.zui.R;

/**
 * Divider
 */
public class RadioItemDecoration extends RecyclerView.ItemDecoration {
    protected Drawable divider;
    public RadioItemDecoration(Context context) {
            this.divider = new ColorDrawable(context.getResources().getColor(R.color.divider));
        }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Stops before the last attached child, so 5 visible rows get 4 dividers while the last
        // row keeps only its empty reserved space.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Starts below the child's bottom margin, so the divider sits inside the offset
            // reserved by getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + parent.getContext().getResources().getDimensionPixelSize(R.dimen.divider);

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, parent.getContext().getResources().getDimensionPixelSize(R.dimen.divider));
    }
}
