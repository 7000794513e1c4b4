/*
 * RecyclerView decoration that reserves space for a divider drawable after each item and, in
 * vertical orientation, paints it along the bottom of every visible child except the last.
 * getItemOffsets sizes the gap from the drawable's intrinsic height when vertical, or its
 * intrinsic width otherwise. onDraw fills that gap using the bounds RecyclerView computes for each
 * child. Nothing is reserved or drawn until setDivider supplies a drawable.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class DividerItemDecoration2 extends RecyclerView.ItemDecoration {
    /**
     * Orientation value that enables drawing, fixed at 1, which is RecyclerView's vertical
     * constant.
     */
    private final int verticalOrientation;
    @NotNull
    private final String tag;
    private final int[] attrs;
    @NotNull
    private final Context context;
    /**
     * Null until setDivider is called; both the offset path and the drawing path test it first.
     */
    private Drawable divider;
    private int orientation;
    /**
     * Reused rect that receives each child's decorated bounds, so drawing allocates nothing per
     * child.
     */
    private final Rect bounds;

    public final void setDivider(@NotNull Drawable drawable) {
        Intrinsics.checkParameterIsNotNull(drawable, "drawable");
        this.divider = drawable;
    }

    @Override
    public void onDraw(@NotNull Canvas c, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(c, "c");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Drawing needs a layout manager, a divider and vertical orientation. In any other
        // orientation getItemOffsets still reserves space, but nothing is painted.
        if (parent.getLayoutManager() != null && this.divider != null && this.orientation == this.verticalOrientation) {
            this.drawVertical(c, parent);
        }

    }

    private final void drawVertical(Canvas canvas, RecyclerView parent) {
        // Saved so that the padding clip below is undone by the restore at the end.
        canvas.save();
        int left;
        int right;
        // When the list clips to its padding, dividers span only the inner width and are clipped
        // to the padded area; otherwise they span the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        // With zero or one visible child the loop body never runs.
        int i = 0;

        // The last child gets no divider
        for (int childCount = parent.getChildCount() - 1; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, this.bounds);
            // The divider sits at the bottom of the child's decorated bounds, shifted by the
            // child's translation so it follows item animations. For example, a bounds bottom of
            // 200 with translationY 10.4 gives bottom 210, and a 2 px drawable then gives top 208.
            int bottom = this.bounds.bottom + Math.round(child.getTranslationY());
            if (this.divider == null) {
                Intrinsics.throwNpe();
            }

            int top = bottom - this.divider.getIntrinsicHeight();
            if (this.divider == null) {
                Intrinsics.throwNpe();
            }

            this.divider.setBounds(left, top, right, bottom);
            if (this.divider == null) {
                Intrinsics.throwNpe();
            }

            this.divider.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(outRect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Without a divider every item gets a zero offset.
        if (this.divider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (this.orientation == this.verticalOrientation) {
            if (this.divider == null) {
                Intrinsics.throwNpe();
            }

            // This offset is applied to every item, the last one included, though onDraw paints no
            // divider under the last.
            outRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        } else {
            if (this.divider == null) {
                Intrinsics.throwNpe();
            }

            outRect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        }

    }

    /**
     * Orientation is stored as given; only the value 1 enables drawing.
     */
    public DividerItemDecoration2(@NotNull Context context, int orientation) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.verticalOrientation = 1;
        this.tag = "DividerItem";
        this.attrs = new int[]{16843284};
        this.orientation = orientation;
        this.bounds = new Rect();
    }
}
