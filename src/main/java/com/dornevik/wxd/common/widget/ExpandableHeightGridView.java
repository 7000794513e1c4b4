/*
 * A GridView that measures itself tall enough to show all its rows, so it can sit inside a
 * scrolling parent without scrolling on its own; only the height spec given to the base measure is
 * changed.
 */
package com.dornevik.wxd.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可全部展开的Gridview
 * 
 */
public class ExpandableHeightGridView extends GridView {
    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 keeps the size inside the bits a MeasureSpec can hold, and
        // AT_MOST lets the grid take as much height as its rows need instead of the parent's
        // limit.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
