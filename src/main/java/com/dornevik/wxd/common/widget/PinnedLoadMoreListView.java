package com.dornevik.wxd.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Load-more list (see {@link DropDownListView}) whose adapter marks section header rows.
 */
public class PinnedLoadMoreListView extends DropDownListView {

    /**
     * Adapter that tells which rows are section headers.
     */
    public interface PinnedSectionAdapter {
        boolean isSectionAt(int position);
    }

    /**
     * Adapter that tells which view types are section headers.
     */
    public interface PinnedSectionListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    public PinnedLoadMoreListView(Context context) {
        super(context);
    }

    public PinnedLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
