/*
 * A ListView that, once setExpanded(true) is set, measures itself at the full height of all its
 * rows rather than the height its parent offers, and writes that height into its layout params;
 * with the flag off, ListView measures as usual.
 */
package com.dornevik.wxd.shop.widget.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可扩展高度的ListView
 */
public class ExpandableHeightListView extends ListView {

    private boolean expanded = false;

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            //AT_MOST是种不定的高度，他的值是由子元素决定的，不能超过对应的高度。
            int expandSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            ViewGroup.LayoutParams params = getLayoutParams();
            // Pins the measured full height in the layout params so later layout passes keep it.
            params.height = getMeasuredHeight();
        } else {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
