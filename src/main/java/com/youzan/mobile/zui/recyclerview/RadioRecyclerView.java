/*
 * A vertical single-choice list set up with a RadioItemDecoration, a fixed size and nested
 * scrolling turned off. A checked-item color can be chosen before or after the adapter is set, and
 * it is copied into a RadioAdapter in either case. RadioItem holds a label, a value, a tag and a
 * selection listener.
 */
package com.youzan.mobile.zui.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 单选列表
 */

public class RadioRecyclerView extends RecyclerView {

    private int itemBgColor;
    /**
     * A separate flag is needed because every int is a valid color, including 0, so itemBgColor
     * alone cannot mean "not set".
     */
    private boolean itemBgColorSet;

    public RadioRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RadioRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    public void init(Context context) {
        addItemDecoration(new RadioItemDecoration(context));
        setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        ((LinearLayoutManager) manager).setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(manager);
        setNestedScrollingEnabled(false);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Applies a color chosen before the adapter was set. Adapters of other types are passed on
        // unchanged.
        if (itemBgColorSet && adapter instanceof RadioAdapter) {
            ((RadioAdapter) adapter).checkedColor = itemBgColor;
        }
        super.setAdapter(adapter);
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(RadioItem item);
    }


    public void setItemBgColor(int color) {
        // The cast has no check, so the current adapter must be a RadioAdapter or null. With no
        // adapter yet, the color is only stored, and setAdapter applies it later.
        RadioAdapter adapter = (RadioAdapter) getAdapter();
        if (adapter != null) {
            ((RadioAdapter) adapter).checkedColor = color;
            adapter.notifyDataSetChanged();
        }
        this.itemBgColor = color;
        this.itemBgColorSet = true;
    }

    public static class RadioSize {
        public int width;
        public int height;
    }

    public static class RadioItem {
        public String label;
        public String value;
        public String tag;
        public RadioRecyclerView.OnItemSelectedListener listener;
    }
}
